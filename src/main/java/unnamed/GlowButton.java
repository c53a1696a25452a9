package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class GlowButton extends VisualWidget
{
  private static final int STATE_HIDDEN0 = 0;
  private static final int STATE_GLOWON = 1;
  private static final int STATE_LOADING = 2;
  private static final int STATE_GLOWOFF = 3;

  private GameScreen gameState4;
  /*package*/ int glowState;
  /*package*/ boolean glowing;
  /*package*/ int glowAlpha;
  /*package*/ boolean glowIn;
  private int frameIndex = 0;
  private int cellIndex;

  public GlowButton(Component parent)
  {
    super(parent);
    setName("vkbut");
    gameState4 = (GameScreen) lookup(1);
    glowState = STATE_HIDDEN0;
    glowAlpha = 20;
    glowIn = true;
    glowing = false;
  }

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
    cellIndex = gadgetId - 11007;
    frameIndex = gadgetId;
    layoutAnchors();

    return Result.OK;
  }

  public final Result onSelect(int key, boolean navigation)
  {
    Result returnValue = Result.NOT_HANDLED;

    KenoGame game = (KenoGame) lookup(1002);
    KenoState state = (KenoState) game.view;

    switch (key)
    {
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
        returnValue = Result.HANDLED;
      }
      break;
    }

    return returnValue;
  }

  public final Result onPointer(PointerAction mouseState, int mapX, int mapY)
  {
    Result returnValue = Result.NOT_HANDLED;

    KenoGame game = (KenoGame) lookup(1002);
    KenoState state = (KenoState) game.view;
    
    if (mapX >= offsetX && mapX <= offsetX + baseWidth && mapY >= offsetY && mapY <= offsetY + baseHeight
        && mouseState == PointerAction.PRESS)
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
        returnValue = Result.HANDLED;
      }
    }

    return returnValue;
  }

  protected final void layoutAnchors()
  {
    switch (alignment)
    {
    case 1:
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

  protected final void draw(Rect2 rect2, int zOrder)
  {
    if (isOnScreen())
    {
      // Background glowing
      switch (glowState)
      {
      case STATE_GLOWON:
        canvas.drawSprite(4412, rect2.origin.x, rect2.origin.y, 0, 255);
        break;
      case STATE_LOADING:
        canvas.drawSprite(4413, rect2.origin.x, rect2.origin.y, 0, 255);
        break;
      case STATE_GLOWOFF:
        canvas.drawSprite(4413, rect2.origin.x, rect2.origin.y, 0, glowAlpha);
        canvas.drawSprite(4412, rect2.origin.x, rect2.origin.y, 0, glowAlpha);
        break;
      }

      cellIndex = frameIndex - 11007;
      
      int offsetX = rect2.origin.x;
      int offsetY = rect2.origin.y + 1;

      int digit1 = (cellIndex + 1) % 10;
      int digit10 = ((cellIndex + 1) - digit1) / 10;
      
      if (glowState == STATE_GLOWOFF)
        canvas.drawSprite(4410, offsetX, offsetY, 0, 0xFF);
      else
      {
        // Center the one- or two-digit number in the 15 pixel cell
        if (cellIndex + 1 < 10)
        {
          offsetX += (15 - TileLayer.spriteWidth(4400 + cellIndex + 1)) / 2;
          canvas.drawSprite(4400 + cellIndex + 1, offsetX, offsetY, 0, 0xFF);
        }
        else
        {
          offsetX += (15 - (TileLayer.spriteWidth(4400 + digit1)
              + TileLayer.spriteWidth(4400 + digit10) - 1)) / 2;
          canvas.drawSprite(4400 + digit10, offsetX, offsetY, 0, 0xFF);
          offsetX += TileLayer.spriteWidth(4400 + digit10) - 1;
          canvas.drawSprite(4400 + digit1, offsetX, offsetY, 0, 0xFF);
        }
      }

      if (shown)
        canvas.drawSprite(4411, rect2.origin.x, rect2.origin.y, 0, 255);
    }
  }

  final void drawHighlight(Rect2 rect3, int flags)
  {
    canvas.drawRectFrame(rect3, 1, flags, TileLayer.packRgb(250, 0, 0));
  }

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
    if (glowState == STATE_GLOWOFF)
      return true;
    return false;
  }

  public final void reset()
  {
    glowState = STATE_HIDDEN0;
    updateBounds();
  }

  protected final Result loadState(SettingsNode settingsNode)
  {
    glowing = settingsNode.getBoolean("m_glowing", glowing, false);
    glowAlpha = settingsNode.getInt("m_glowAlpha", glowAlpha, 20);
    glowIn = settingsNode.getBoolean("m_glowIn", glowIn, true);
    glowState = settingsNode.getInt("m_state", glowState, STATE_HIDDEN0);

    return Result.OK;
  }

}
