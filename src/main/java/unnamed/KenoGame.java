package unnamed;

import com.drarolix.AwCs.GameScreen;

public class KenoGame extends BetScreen2
{
   private GameScreen game;

   public KenoGame()
    {
        setName("frmvk");
    }

    public final Result load(int context, Object arg)
    {
        game = (GameScreen) lookup(1);
        super.load(context, arg);

        if (view == null)
        {
            view = new KenoState(this);
            view.start();

            // 8 rows of 10 number buttons. The top and bottom rows link to button 11006,
            // the row ends wrap around within their row.
            Form form = this;
            int id = 11007;
            int left = 14;
            int top  = 29;
                        GlowButton button;
            for (int row=0; row<8; row++)
            {
                for (int col=0; col<10; col++)
                {
                    Entity properties;

                    button = new GlowButton(form);

                    properties = new EmptyEntity();
                    properties.gadgetId = id;
                    properties.width  = form.style.highlightColor;
                    properties.height = form.style.highlightAlpha;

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

                    if (row==0) properties.neighbours[0] = 11006;
                    else        properties.neighbours[0] = id-10;
                    if (col==9) properties.neighbours[1] = id-9;
                    else        properties.neighbours[1] = id+1;
                    if (row==7) properties.neighbours[2] = 11006;
                    else        properties.neighbours[2] = id+10;
                    if (col==0) properties.neighbours[3] = id+9;
                    else        properties.neighbours[3] = id-1;

                    form.widgetTree.addChild(properties, button);

                    id++;
                    left += 16;
                }
                left = 14;
                top  += 16;
            }

            refreshButtons();
        }
        return Result.OK;
    }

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
       setWidgetValue(state.curBetButton, 1);
   }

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

    public final Result handleKey(CharEvent event) {
        Result result = Result.IGNORED;
        if (view != null) {
            CharEvent ev =  event;
            KenoState ks = (KenoState)this.view;
            Result keyResult;
            keyHandled:
            {
                if (ev.ch == 57347) {
                    KenoGame keno = (KenoGame)ks.board;
                    if (keno.widgetTree.getSelectedId() == 11004) {
                        if (ks.board.isWidgetVisible(11003)) {
                            ((KenoGame)ks.board).showButton(11003);
                        } else if (ks.board.isWidgetVisible(11002)) {
                            ((KenoGame)ks.board).showButton(11002);
                        } else {
                            ((KenoGame)ks.board).showButton(11001);
                        }

                        keyResult = Result.CONSUMED;
                        break keyHandled;
                    }
                }

                if (ev.ch == 57348) {
                    KenoGame keno2 = (KenoGame)ks.board;
                    if (keno2.widgetTree.getSelectedId() == 11002 && !ks.board.isWidgetVisible(11003)) {
                        ((KenoGame)ks.board).showButton(11004);
                        keyResult = Result.CONSUMED;
                        break keyHandled;
                    }
                    KenoGame keno3 = (KenoGame)ks.board;
                    if (keno3.widgetTree.getSelectedId() == 11001 && !ks.board.isWidgetVisible(11002)) {
                        ((KenoGame)ks.board).showButton(11004);
                        keyResult = Result.CONSUMED;
                        break keyHandled;
                    }
                }

                // select and direction keys are swallowed while a game is running
                switch (ks.state) {
                    case 2:
                        switch (ev.ch) {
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
                        switch (ev.ch) {
                            case '\r':
                            case 57345:
                            case 57346:
                            case 57347:
                            case 57348:
                                ks.curWinAmount = ks.lastWinValue;
                                keyResult = Result.CONSUMED;
                                break keyHandled;
                        }
                        break;
                    case 4:
                        switch (ev.ch) {
                            case '\r':
                            case 57345:
                            case 57346:
                            case 57347:
                            case 57348:
                                for (int i = 0; i < 80; i++) {
                                    ((GlowButton)ks.board.getWidget(i + 11007)).setActive(false);
                                }
                                ks.curWinAmount = 0;
                                ks.numWinners = 0;
                                ks.board.markArea(178, 41, 50, 145);
                                ks.board.markArea(13, 172, 75, 15);
                                ks.state = 1;
                                keyResult = Result.CONSUMED;
                                break keyHandled;
                        }
                        break;
                }
                keyResult = Result.IGNORED;
            }
            result = keyResult;

            if (result == Result.IGNORED) {
                KenoState ks2;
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
                                ks2 = (KenoState)view;
                                widgetTree.select(ks2.curButton);
                        }

                }
            }
        }


        return result;
    }
 
    public final Result onKey(KeyEvent event)
    {
        Result result = super.onKey(event);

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
        if (event.key == KeyCode.KIND_2 && view != null)
        {
            refreshButtons();
        }
        return result;
    }

    public final int getGameType()
    {
        return 9;
    }

    protected final Result loadState(SettingsNode settingsNode)
    {
        return super.loadState(settingsNode);
    }

    public final void showButton(int id)
    {
        widgetTree.select(id);
    }
}
