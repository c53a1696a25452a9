/*
 * Builds the keno screen and wires its input. On the first load it creates a KenoState and lays
 * out a grid of 80 number buttons, then forwards pointer and touch events to that state. Key input
 * is handled here: first focus jumps between the bet buttons and 11004, then the KenoState state
 * number decides whether keys are swallowed, and finally focus is pulled from the control row back
 * to the grid. refreshButtons chooses from the player's level which of the bet buttons 11002 and
 * 11003 keep their flag, and it marks the current bet. It runs again after a KIND_2 key and when
 * KenoState reports a level change.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public class KenoGame extends BetScreen2
{
   /**
    * Read by refreshButtons to reach the player form, so it must be set before refreshButtons
    * first runs.
    */
   private GameScreen game;

   public KenoGame()
    {
        setName("frmvk");
    }

    public final Result load(int context, Object arg)
    {
        // Assigned before super.load and before refreshButtons, which dereferences game.ui.
        game = (GameScreen) lookup(1);
        super.load(context, arg);

        // view is null only until the first load, so the KenoState and the grid are created once
        // and kept across later loads.
        if (view == null)
        {
            view = new KenoState(this);
            view.start();

            // 8 rows of 10 number buttons. The top and bottom rows link to button 11006,
            // the row ends wrap around within their row.
            int id = 11007;
            // Each button sits at (14 + 16·col, 29 + 16·row); the last one, id 11086, lands at
            // (158, 141).
            int left = 14;
            int top  = 29;
                        GlowButton button;
            for (int row=0; row<8; row++)
            {
                for (int col=0; col<10; col++)
                {
                    Entity properties;

                    button = new GlowButton(this);

                    properties = new EmptyEntity();
                    properties.gadgetId = id;
                    // Button width and height come from the style's highlightColor and
                    // highlightAlpha fields as they stand.
                    properties.width  = style.highlightColor;
                    properties.height = style.highlightAlpha;

                    properties.horizontalAnchor.linked = false;
                    properties.horizontalAnchor.value = left;
                    properties.horizontalAnchor.alignment = 0x0;
                    properties.horizontalAnchor.targetId = 0xffff;
                    properties.horizontalAnchor.offset = 0;

                    properties.verticalAnchor.linked = false;
                    properties.verticalAnchor.value = top;
                    properties.verticalAnchor.alignment = (1<<0) | (1<<1);
                    properties.verticalAnchor.targetId = 0xffff;
                    properties.verticalAnchor.offset = 0;

                    // Neighbour slots 0 to 3 hold the ids reached from the row above, the next
                    // column, the row below and the previous column. Example: id 11016 (row 0, col
                    // 9) gets 11006 above, 11007 to its right, 11026 below and 11015 to its left.
                    if (row==0) properties.neighbours[0] = 11006;
                    else        properties.neighbours[0] = id-10;
                    if (col==9) properties.neighbours[1] = id-9;
                    else        properties.neighbours[1] = id+1;
                    if (row==7) properties.neighbours[2] = 11006;
                    else        properties.neighbours[2] = id+10;
                    if (col==0) properties.neighbours[3] = id+9;
                    else        properties.neighbours[3] = id-1;

                    widgetTree.addChild(properties, button);

                    // Ids run from 11007 to 11086, that is 11007 plus the 0-based index, which is
                    // how KenoState addresses buttons as 0x2aff + i.
                    id++;
                    left += 16;
                }
                left = 14;
                top  += 16;
            }

            // Runs after all buttons exist, so the current bet button gets its value on first
            // show.
            refreshButtons();
        }
        return Result.OK;
    }

   /**
    * Both flags are set true first and then cleared by level. Case 0 falls through into case 1, so
    * level 0 clears both 11002 and 11003, levels 1 and 2 clear only 11003, and any other level
    * keeps both.
    */
   final void refreshButtons()
   {
       setWidgetFlag(11002, true);
       setWidgetFlag(11003, true);

       PlayerData player = (PlayerData)game.ui.forms.findForm(1190);

       switch (player.level)
       {
       case 0:
        setWidgetFlag(11002, false);
       case 1:
       case 2:
        setWidgetFlag(11003, false);
        break;
       default:
        break;
       }

       KenoState state = (KenoState) view;
       // Value 1 marks the bet button that KenoState currently holds.
       setWidgetValue(state.curBetButton, 1);
   }

    /**
     * Pointer and touch input are handled entirely by KenoState; without a view they are ignored.
     */
    public final Result onTouch(PointerEvent event)
    {
        if (view != null)
        {
            return view.onTouch(event);
        }
        return Result.IGNORED;
    }

    public final Result onEvent(PointEvent event)
    {
        if (view != null) {
            return view.onEvent(event);
        }
        return Result.IGNORED;
    }

    /**
     * The labelled block sets keyResult exactly once: either a branch breaks out with CONSUMED, or
     * execution reaches the IGNORED assignment at its end.
     */
    public final Result handleKey(CharEvent event) {
        Result result = Result.IGNORED;
        if (view != null) {
            KenoState keno = (KenoState)this.view;
            Result keyResult;
            keyHandled:
            {
                // Key 57347 on 11004 jumps to the highest bet button that is visible, checking
                // 11003, then 11002, then 11001.
                if (event.ch == 57347) {
                    if (((KenoGame)keno.board).widgetTree.getSelectedId() == 11004) {
                        if (keno.board.isWidgetVisible(11003)) {
                            ((KenoGame)keno.board).selectButton(11003);
                        } else if (keno.board.isWidgetVisible(11002)) {
                            ((KenoGame)keno.board).selectButton(11002);
                        } else {
                            ((KenoGame)keno.board).selectButton(11001);
                        }

                        keyResult = Result.CONSUMED;
                        break keyHandled;
                    }
                }

                // Key 57348 on the highest visible bet button jumps straight to 11004, skipping
                // the bet buttons that are not visible.
                if (event.ch == 57348) {
                    if (((KenoGame)keno.board).widgetTree.getSelectedId() == 11002 && !keno.board.isWidgetVisible(11003)) {
                        ((KenoGame)keno.board).selectButton(11004);
                        keyResult = Result.CONSUMED;
                        break keyHandled;
                    }
                    if (((KenoGame)keno.board).widgetTree.getSelectedId() == 11001 && !keno.board.isWidgetVisible(11002)) {
                        ((KenoGame)keno.board).selectButton(11004);
                        keyResult = Result.CONSUMED;
                        break keyHandled;
                    }
                }

                // select and direction keys are swallowed while a game is running
                switch (keno.state) {
                    case 2:
                        switch (event.ch) {
                            case '\r':
                            case 57345:
                            case 57346:
                            case 57347:
                            case 57348:
                                keyResult = Result.CONSUMED;
                                break keyHandled;
                        }
                        break;
                    case 3:
                        switch (event.ch) {
                            case '\r':
                            case 57345:
                            case 57346:
                            case 57347:
                            case 57348:
                                // Ends the count-up at once; the next update finds the amounts
                                // equal, pays lastWinValue and moves on.
                                keno.curWinAmount = keno.lastWinValue;
                                keyResult = Result.CONSUMED;
                                break keyHandled;
                        }
                        break;
                    case 4:
                        switch (event.ch) {
                            case '\r':
                            case 57345:
                            case 57346:
                            case 57347:
                            case 57348:
                                // Does the same reset as a touch release in KenoState state 4:
                                // clears all grid buttons, zeroes the win and hit count, marks the
                                // paytable and win areas, and returns to state 1.
                                for (int i = 0; i < 80; i++) {
                                    ((GlowButton)keno.board.getWidget(i + 11007)).setActive(false);
                                }
                                keno.curWinAmount = 0;
                                keno.numWinners = 0;
                                keno.board.markArea(178, 41, 50, 145);
                                keno.board.markArea(13, 172, 75, 15);
                                keno.state = 1;
                                keyResult = Result.CONSUMED;
                                break keyHandled;
                        }
                        break;
                }
                // Any key not handled above, or any state other than 2 to 4, ends up here.
                keyResult = Result.IGNORED;
            }
            result = keyResult;

            // When key 57345 or 57346 is still unhandled while focus is on the control row (11001
            // to 11006), focus goes back to KenoState's curButton in the grid.
            if (result == Result.IGNORED) {
                switch (event.ch) {
                    case 57345:
                    case 57346:
                        switch (widgetTree.getSelectedId()) {
                            case 11001:
                            case 11002:
                            case 11003:
                            case 11004:
                            case 11005:
                            case 11006:
                                result = Result.CONSUMED;
                                widgetTree.select(((KenoState)view).curButton);
                        }

                }
            }
        }


        return result;
    }
 
    public final Result onKey(KeyEvent event)
    {
        // Super's result is kept unless one of the key kinds below matches.
        Result result = super.onKey(event);

        // KIND_0 and KIND_2 load layer 110, which KenoState.drawBackground draws, and sprite sets
        // 120 and 98; KIND_1 releases the same three.
        if (event.key == KeyCode.KIND_0 || event.key == KeyCode.KIND_2)
        {
            canvas.loadLayer(110);
            canvas.loadSpriteSet(120);
            canvas.loadSpriteSet(98);
            result = Result.CONSUMED;
        }
        if (event.key == KeyCode.KIND_1)
        {
            canvas.releaseLayer(110);
            canvas.releaseSpriteSet(120);
                        canvas.releaseSpriteSet(98);
                        result = Result.CONSUMED;
        }
        // On KIND_2 the bet buttons are re-evaluated too, but only once a KenoState exists,
        // because refreshButtons casts view.
        if (event.key == KeyCode.KIND_2 && view != null)
        {
            refreshButtons();
        }
        return result;
    }

    /**
     * 9 is the same index KenoState uses for player.stats.
     */
    public final int getGameType()
    {
        return 9;
    }

    /**
     * Only delegates; KenoState restores its own fields in its own loadState.
     */
    protected final Result loadState(SettingsNode node)
    {
        return super.loadState(node);
    }

    /**
     * Used by handleKey to move focus between the bet buttons and 11004.
     */
    public final void selectButton(int id)
    {
        widgetTree.select(id);
    }
}
