/*
 * Runs a craps betting table form. load looks up the player data form, adds the pass-line panel
 * (5002) and place-bet panel (5003), creates and starts a CrapsTable view if none exists, and
 * shows the table's minimum and maximum bets. Touches and point events go straight to the table,
 * and keys drive panel selection and bet placement through onKey. updateAvailability disables chip
 * buttons that the wallet or the remaining table limit cannot cover; resetPanels re-enables them
 * all, so it must run first. RaceScreen paints this form through redraw while the dice roll.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public class RaceMenu extends BetScreen2
   
{
	private GameScreen game;
	private PlayerData player;

	public RaceMenu()
    { 	
		game = (GameScreen) Component.getEngine();
		setName("frmcrap");
	}

	public final Result load(int k, Object obj)
    {	
		game = (GameScreen) lookup(1);
		player = (PlayerData) game.ui.forms.findForm(1190); 
		super.load(k, obj);
		canvas.loadSpriteSet(70);
		addLeftPanel();
		addRightPanel();
		
		// The table is kept if a view already exists, so reloading the form keeps the bets on it.
		if (view == null)
	    {	
			view = new CrapsTable(this);
			((CrapsTable) view).startGame();
		}
		
		// Limits come from game kind 3 at the player's craps table level. Values of 1000 or more
		// are shown in thousands with integer division, so 2500 displays as "2k" and 999 as "999".
		int minBet = PlayerData.getTableLimit(3, player.settings.craps.tableLevel);
		int maxBet = PlayerData.getTableBetLimit(3, player.settings.craps.tableLevel);
		setMinBet(minBet);
		setMaxBet(maxBet);
		if (minBet < 1000) 
		{
			setWidgetTexts(13000, "#a",
					"" + minBet);
		} else 
		{
			setWidgetTexts(13000, "#a", "" + (minBet / 1000) + "k");
		} 
		if (maxBet < 1000) 
		{
			setWidgetTexts(13000, "#b",
					"" + maxBet);
		} else 
	    {
			setWidgetTexts(13000, "#b", "" + maxBet / 1000 + "k");
		}                                                
		return Result.DONE;
	}

	protected final Result onTouch(PointerEvent event)
    { 	
		if (view != null)
			return ((CrapsTable) view).onTouch(event);
		return Result.IGNORED;
	}

	protected final Result handleKey(CharEvent keyevent)
    { 	
		if (view != null)
		   {	
			if (keyevent.ch == '\ue003'
					&& getSelectedId() == 5004)
				((PassLineLayout) getWidget(5002)).selectedSpot = 5;
			if (keyevent.ch == '\b')
			{	
				((CrapsTable) view).setDice(0, 4, 0, 0);
				((CrapsTable) view).setDice(1, 3, 0, 0);
			} 
			return Result.IGNORED;
		}
		return Result.IGNORED;
	}

	public final Result onEvent(PointEvent event)
   	{	
		if (view != null)
			return view.onEvent(event);
		return Result.IGNORED;
	}

	protected final Result onKey(KeyEvent keyevent)
    {
		// The superclass runs first. Kinds 0, 1, 8 and 9 then return HANDLED whatever it said,
		// with kind 1 doing nothing more; any other kind returns the superclass result.
		Result result = super.onKey(keyevent);
		if (keyevent.key == KeyCode.KIND_0)
		{
			resetPanels();
			updateAvailability();
		}
		else if (keyevent.key != KeyCode.KIND_1)
		{
			if (keyevent.key == KeyCode.KIND_8)
			{
				updateAvailability();
				selectWidget(5004);
				updateBounds();
			}
			else
			{
				if (keyevent.key != KeyCode.KIND_9)
					return result;
				// The event's count names the panel that fired. The bet goes on that panel's
				// selected spot, on the table of the form it finds through lookup(1002), and the
				// spot's digit is then shown.
				if (keyevent.count == 5003)
				{
					PlaceBetLayout placeLayout = (PlaceBetLayout) getWidget(5003);
					RaceMenu menu = (RaceMenu) placeLayout.lookup(1002);
					if (menu != null)
					{
						((CrapsTable) menu.view).placeBet(placeLayout.selectedSpot, true);
						menu.showDigit(placeLayout.selectedSpot);
					}
				}
				else if (keyevent.count == 5002)
				{
					PassLineLayout passLayout = (PassLineLayout) getWidget(5002);
					RaceMenu menu = (RaceMenu) passLayout.lookup(1002);
					if (menu != null)
					{
						((CrapsTable) menu.view).placeBet(passLayout.selectedSpot, true);
						menu.showDigit(passLayout.selectedSpot);
					}
				}
			}
		}
		result = Result.HANDLED;
		return result;
	}

	/**
	 * Anchors the pass-line panel at horizontal 3 and vertical 77, and sizes it from style fields.
	 */
	private void addRightPanel() 
   	{
		Entity entity = new EmptyEntity();
		entity.gadgetId = 5002;
		entity.align = 0;
		entity.y = style.padding;
		entity.width = style.highlightColor;
		entity.height = style.highlightAlpha;
		entity.horizontalAnchor.linked = false;
		entity.horizontalAnchor.value = 3;
		entity.horizontalAnchor.alignment = 0;
		entity.horizontalAnchor.targetId = 65535;
		entity.horizontalAnchor.offset = 65535;
		entity.verticalAnchor.linked = false;
		entity.verticalAnchor.value = 77;
		entity.verticalAnchor.alignment = 3;
		entity.verticalAnchor.targetId = 65535;
		entity.verticalAnchor.offset = 65535;
		entity.neighbours[0] = 65535;
		entity.neighbours[1] = 65535;
		entity.neighbours[2] = 65535;
		entity.neighbours[3] = 65535;
		widgetTree.addChild(entity, new PassLineLayout(this));
	}

	/**
	 * Anchors the place-bet panel at horizontal 161 and vertical 128, with the same sizing as the
	 * right panel.
	 */
	private void addLeftPanel() 
   	{
		Entity entity = new EmptyEntity();
		entity.gadgetId = 5003;
		entity.align = 0;
		entity.y = style.padding;
		entity.width = style.highlightColor;
		entity.height = style.highlightAlpha;
		entity.horizontalAnchor.linked = false;
		entity.horizontalAnchor.value = 161;
		entity.horizontalAnchor.alignment = 0;
		entity.horizontalAnchor.targetId = 65535;
		entity.horizontalAnchor.offset = 65535;
		entity.verticalAnchor.linked = false;
		entity.verticalAnchor.value = 128;
		entity.verticalAnchor.alignment = 3;
		entity.verticalAnchor.targetId = 65535;
		entity.verticalAnchor.offset = 65535;
		entity.neighbours[0] = 65535;
		entity.neighbours[1] = 65535;
		entity.neighbours[2] = 65535;
		entity.neighbours[3] = 65535;
		widgetTree.addChild(entity, new PlaceBetLayout(this));
	}

	final void updateButtons()
   {	
		PassLineLayout passLayout = ((PassLineLayout) getWidget(5002));
		PlaceBetLayout placeLayout = ((PlaceBetLayout) getWidget(5003));
		if (passLayout != null)
			passLayout.updateBounds();
		if (placeLayout != null)
			placeLayout.updateBounds();
	}

	final void updateAvailability() 
	{	
		int wallet = player.getWallet();
		// With no table yet, this large value lets the wallet alone decide which buttons are
		// disabled.
		int remaining = 9999999;
		if (view != null)
			remaining = (getMaxBet() - ((CrapsTable) view).getPendingTotal());
		if (wallet <= 0 || remaining <= 0) 
	    {
			setWidgetFlag(1241, false);
			setWidgetFlag(1247, false);
			canvas.markAll(); 
		} 
		// Each chip button is disabled when either the wallet or the remaining limit is below its
		// amount. For wallet 80 and remaining 1000, buttons 1244 to 1246 go off while 1242 and
		// 1243 stay on. Buttons are only ever disabled here.
		if (wallet < 5 || remaining < 5)
			setWidgetFlag(1242, false);
		if (wallet < 25 || remaining < 25)
			setWidgetFlag(1243, false);
		if (wallet < 100 || remaining < 100)
			setWidgetFlag(1244, false);
		if (wallet < 500 || remaining < 500)
			setWidgetFlag(1245, false);
		if (wallet < 5000 || remaining < 5000)
			setWidgetFlag(1246, false);
		updateBounds();
	}

	final void resetPanels() 
	{
		setWidgetFlag(1241, true);
		setWidgetFlag(1242, true);
		setWidgetFlag(1243, true);
		setWidgetFlag(1244, true);
		setWidgetFlag(1245, true);
		setWidgetFlag(1246, true);
		setWidgetFlag(1247, true);
		int minBet = PlayerData.getTableLimit(3, player.settings.craps.tableLevel);
		int maxBet = PlayerData.getTableBetLimit(3, player.settings.craps.tableLevel);
		setMinBet(minBet);
		setMaxBet(maxBet);
		if (minBet < 1000) { 
			setWidgetTexts(13000, "#a", "" + minBet);
		} else { 
			setWidgetTexts(13000, "#a", "" + minBet / 1000 + "k");
		} 
		if (maxBet < 1000) { 
			setWidgetTexts(13000, "#b", "" + maxBet);
		} else { 
			setWidgetTexts(13000, "#b", "" + maxBet / 1000 + "k");
		} 
	}
	
	// Shows string 3101 + index in widget 5005, or a blank for an index outside 0..53
	final void showDigit(int bet)
    {	
		if (bet < 0 || bet > 53)
			setWidgetText(5005, " ");
		else
			setWidgetValue(5005, bet + 3101);
	}

	// Moves the key selection of the bet panels to bet i (a pointer chose it)
	final void selectBet(int i)
	{
		// Spots below 44 belong to the pass-line panel and the rest to the place-bet panel; for
		// example, spot 39 selects 5002.
		if (i < 44)
			((PassLineLayout) getWidget(5002)).selectedSpot = i;
		else
			((PlaceBetLayout) getWidget(5003)).selectedSpot = i;
		selectWidget(i < 44 ? 5002 : 5003);
		showDigit(i);
	}

	// Paints the table under the dice popup (5100), inside the clip the popup is painted with
	final void redraw()
	{
		draw();
		widgetTree.paint(alpha);
		drawForeground();
	}

	protected final Result loadState(SettingsNode node)
   {
		return super.loadState(node);
	}
}
