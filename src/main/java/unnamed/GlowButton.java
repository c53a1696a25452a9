/*
 * Implements one 15x15 pixel number cell on a grid that the player selects or deselects.
 * resolveParent copies layout data from an Entity and derives the cell's number from its gadget
 * id. Enter (key 13) and pointer presses inside the cell toggle glowState between 0 and 1 and keep
 * the KenoState selection count in step through addSelection and removeSelection. setActive moves
 * a cell into and out of the two highlighted states 2 and 3, and draw chooses background sprites
 * from glowState before drawing the cell's number centred.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class GlowButton extends VisualWidget
{
  /**
   * glowState takes four values. Input toggles only between 0 (unselected) and 1 (selected).
   * setActive(true) moves 0 to 2 and 1 to 3, and setActive(false) moves them back.
   */
  private static final int STATE_HIDDEN0 = 0;
  private static final int STATE_GLOWON = 1;
  private static final int STATE_LOADING = 2;
  private static final int STATE_GLOWOFF = 3;

  private GameScreen gameScreen;
  /*package*/ int glowState;
  /*package*/ boolean glowing;
  /*package*/ int glowAlpha;
  /*package*/ boolean glowIn;
  private int buttonId = 0;
  private int cellIndex;

  /**
   * lookup(1) is cast to GameScreen. The cell starts unselected with glowAlpha 20, glowIn true and
   * glowing false, the same fallbacks that loadState passes.
   */
  public GlowButton(Component parent)
  {
    super(parent);
    setName("vkbut");
    gameScreen = (GameScreen) lookup(1);
    glowState = STATE_HIDDEN0;
    glowAlpha = 20;
    glowIn = true;
    glowing = false;
  }

  /**
   * Copies the slot's anchors, alignment, neighbour margins and other values into the inherited
   * fields and fixes the size at 15x15. layoutAnchors then places the cell, so the copies must
   * come first.
   */
  public final Result resolveParent(Entity slotInfo)
  {
    gadgetId = slotInfo.gadgetId;
    horizontalAnchor = slotInfo.horizontalAnchor;
    verticalAnchor = slotInfo.verticalAnchor;
    alignment = slotInfo.align;
    padding = slotInfo.y;
    highlightColor = slotInfo.width;
    highlightAlpha = slotInfo.height;
    margins[0] = slotInfo.neighbours[0];
    margins[1] = slotInfo.neighbours[1];
    margins[2] = slotInfo.neighbours[2];
    margins[3] = slotInfo.neighbours[3];
    baseWidth = 15;
    baseHeight = 15;
    // The cell number is cellIndex + 1. For example, gadget 11023 gives cellIndex 16, and the cell
    // shows 17.
    cellIndex = gadgetId - 11007;
    buttonId = gadgetId;
    layoutAnchors();

    return Result.OK;
  }

  public final Result onSelect(int key, boolean navigation)
  {
    Result result = Result.NOT_HANDLED;

    KenoGame game = (KenoGame) lookup(1002);
    KenoState state = (KenoState) game.view;

    switch (key)
    {
    // Nothing changes while state.state is 2. A full KenoState blocks a new selection but not a
    // deselection. Cells in state 2 or 3 stay as they are, yet the key still counts as handled.
    case 13:  // use enter to hilite
      if (state.state != 2)
      {
        if (glowState == STATE_HIDDEN0 && !state.isFull())
        {
          glowState = STATE_GLOWON;
          state.addSelection();
        } 
        else if (glowState == STATE_GLOWON)
        {
          glowState = STATE_HIDDEN0;
          state.removeSelection();
        }
        
        updateBounds();
        result = Result.HANDLED;
      }
      break;
    }

    return result;
  }

  public final Result onPointer(PointerAction action, int x, int y)
  {
    Result result = Result.NOT_HANDLED;

    KenoGame game = (KenoGame) lookup(1002);
    KenoState state = (KenoState) game.view;
    
    // The bounds test is inclusive on both edges, so a 15-wide cell at offsetX 40 accepts x from
    // 40 to 55. Only PRESS actions toggle, with the same rules as onSelect.
    if (x >= offsetX && x <= offsetX + baseWidth && y >= offsetY && y <= offsetY + baseHeight
        && action == PointerAction.PRESS)
    {
      if (state.state != 2)
      {
        if (glowState == STATE_HIDDEN0 && !state.isFull())
        {
          glowState = STATE_GLOWON;
          state.addSelection();
        } 
        else if (glowState == STATE_GLOWON)
        {
          glowState = STATE_HIDDEN0;
          state.removeSelection();
        }
        
        updateBounds();
        result = Result.HANDLED;
      }
    }

    return result;
  }

  protected final void layoutAnchors()
  {
    switch (alignment)
    {
    case 1:
      // Alignment 1 centres on the anchor and 2 right-aligns. For example, anchor 100 gives
      // offsetX 93 for alignment 1 (integer 15/2 is 7) and 85 for alignment 2.
      offsetX = horizontalAnchor.value - baseWidth / 2;
      break;
    case 2:
      offsetX = horizontalAnchor.value - baseWidth;
      break;
    default:
      offsetX = horizontalAnchor.value;
      break;
    }

    offsetY = verticalAnchor.value;

    updateBounds();
  }

  protected final void draw(Rect2 rect, int alpha)
  {
    if (isOnScreen())
    {
      // Background glowing
      switch (glowState)
      {
      case STATE_GLOWON:
        canvas.drawSprite(4412, rect.origin.x, rect.origin.y, 0, 255);
        break;
      case STATE_LOADING:
        canvas.drawSprite(4413, rect.origin.x, rect.origin.y, 0, 255);
        break;
      case STATE_GLOWOFF:
        canvas.drawSprite(4413, rect.origin.x, rect.origin.y, 0, glowAlpha);
        canvas.drawSprite(4412, rect.origin.x, rect.origin.y, 0, glowAlpha);
        break;
      }

      // cellIndex is recomputed from buttonId on every draw, so it always matches the gadget id
      // stored by resolveParent.
      cellIndex = buttonId - 11007;
      
      int digitX = rect.origin.x;
      int digitY = rect.origin.y + 1;

      // Splits the shown number into digits. For number 17, digit1 is 7 and digit10 is 1.
      int digit1 = (cellIndex + 1) % 10;
      int digit10 = ((cellIndex + 1) - digit1) / 10;
      
      if (glowState == STATE_GLOWOFF)
        canvas.drawSprite(4410, digitX, digitY, 0, 0xFF);
      else
      {
        // Center the one- or two-digit number in the 15 pixel cell
        if (cellIndex + 1 < 10)
        {
          digitX += (15 - TileLayer.spriteWidth(4400 + cellIndex + 1)) / 2;
          canvas.drawSprite(4400 + cellIndex + 1, digitX, digitY, 0, 0xFF);
        }
        else
        {
          // Two digit sprites overlap by one pixel, so their combined width is w10 + w1 - 1. Half
          // of what remains of 15 becomes the left margin. With widths 5 and 6, the combined width
          // is 10 and the margin is 2.
          digitX += (15 - (TileLayer.spriteWidth(4400 + digit1)
              + TileLayer.spriteWidth(4400 + digit10) - 1)) / 2;
          canvas.drawSprite(4400 + digit10, digitX, digitY, 0, 0xFF);
          digitX += TileLayer.spriteWidth(4400 + digit10) - 1;
          canvas.drawSprite(4400 + digit1, digitX, digitY, 0, 0xFF);
        }
      }

      if (focused)
        canvas.drawSprite(4411, rect.origin.x, rect.origin.y, 0, 255);
    }
  }

  final void drawHighlight(Rect2 rect, int flags)
  {
    canvas.drawRectFrame(rect, 1, flags, TileLayer.packRgb(250, 0, 0));
  }

  /**
   * A true flag affects only states 0 and 1, and a false flag affects only 2 and 3. Entering state
   * 3 resets glowAlpha to 200, glowIn to true and glowing to false.
   */
  final void setActive(boolean flag)
  {
    switch (glowState)
    {
    case STATE_HIDDEN0:
      if (flag)
        glowState = STATE_LOADING;
      break;
    case STATE_GLOWON:
      if (flag)
      {
        glowState = STATE_GLOWOFF;
        glowIn = true;
        glowAlpha = 200;
        glowing = false;
      }
      break;
    case STATE_LOADING:
      if (!flag)
        glowState = STATE_HIDDEN0;
      break;
    case STATE_GLOWOFF:
      if (!flag)
        glowState = STATE_GLOWON;
      break;
    }

    updateBounds();
  }

  public final boolean isGlowing()
  {
    // True only for state 3, the state setActive(true) reaches from a selected cell.
    if (glowState == STATE_GLOWOFF)
      return true;
    return false;
  }

  public final void reset()
  {
    glowState = STATE_HIDDEN0;
    updateBounds();
  }

  /**
   * Restores the three glow fields and glowState from named settings keys, passing each field's
   * current value and a default.
   */
  protected final Result loadState(SettingsNode settingsNode)
  {
    glowing = settingsNode.getBoolean("m_glowing", glowing, false);
    glowAlpha = settingsNode.getInt("m_glowAlpha", glowAlpha, 20);
    glowIn = settingsNode.getBoolean("m_glowIn", glowIn, true);
    glowState = settingsNode.getInt("m_state", glowState, STATE_HIDDEN0);

    return Result.OK;
  }

}
