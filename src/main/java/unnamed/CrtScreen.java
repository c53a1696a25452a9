/*
 * Runs the baccarat table screen. load fetches the engine and player data, loads sprite sets,
 * builds a BaccaratGame view only once, and sets the minimum and maximum bet from the stored
 * baccarat limit. Touch and point events are passed to the game. The KIND_0 key re-derives widget
 * states: it enables everything, trims the chips with updateButtonStates, then enters the betting,
 * dealing or hand-over state from the game's busy and game-over flags. KIND_9 tracks which of the
 * three bet spots has keyboard focus and shows that spot's tooltip.
 */
package unnamed;

public class CrtScreen extends BetScreen2
{
	private GameEngine game;
	private PlayerData gameData;
	private boolean dirty;

	public final Result update()
	{
		return super.update();
	}

	public CrtScreen()
	{
		setName("frmbcrt");
		game = null;
		view = null;
		dirty = false;
	}

	public final Result load(int formId, Object data)
	{
		game = (GameEngine) lookup(1);
		gameData = (PlayerData) game.ui.forms.findForm(1190);
		game.tileLayer.loadSpriteSet(9);
		game.tileLayer.loadSpriteSet(10);
		game.tileLayer.loadSpriteSet(30);
		super.load(formId, data);

		if (view == null) {
			view = new BaccaratGame(this);
			view.start();
		}

		int minLimit = PlayerData.getTableLimit(0, gameData.settings.baccarat.limit);
		int maxLimit = PlayerData.getTableBetLimit(0, gameData.settings.baccarat.limit);
		setMinBet(minLimit);
		setMaxBet(maxLimit);
		// Limits of 1000 or more drop their remainder, so 12500 shows as "12k".
		setWidgetTexts(13000, "#a", minLimit < 1000 ? new StringBuffer().append("").append(minLimit).toString() : new StringBuffer().append("").append(minLimit / 1000).append("k").toString());
		setWidgetTexts(13000, "#b", maxLimit < 1000 ? new StringBuffer().append("").append(maxLimit).toString() : new StringBuffer().append("").append(maxLimit / 1000).append("k").toString());
		return Result.HANDLED;
	}

	public final Result onEvent(PointEvent event)
	{
		if (view != null)
			return view.onEvent(event);
		else
			return Result.IGNORED;
	}

	protected final Result onTouch(PointerEvent event)
	{
		if (view != null)
			return view.onTouch(event);
		else
			return Result.IGNORED;
	}

	protected final Result onKey(KeyEvent event)
	{
		Result result;
		BaccaratGame baccarat;

		result = super.onKey(event);

		if (event.key == KeyCode.KIND_0)
		{
			baccarat = (BaccaratGame) view;
			// updateButtonStates only disables, so everything is enabled first for it to trim.
			enableAllButtons();
			updateButtonStates();
			
			// A busy game is either dealing or finished; only a game that is not busy accepts
			// bets.
			if (baccarat.isBusy())
			{
				if (baccarat.gameOver)
					enterHandOverState();
				else				
					enterDealingState();
			}
			else
				enterBettingState();

			// When the bets reach the table maximum, focus moves to widget 2001.
			if (baccarat.totalBet() == getMaxBet())
				selectWidget(2001);
		}

		if (event.key == KeyCode.KIND_9)
		{
			baccarat = (BaccaratGame) view;
			int selectedBet;

			if (baccarat == null)
				return result;
			
			// The event's count carries the focused widget id; ids 2002 to 2004 map to bet spots 0
			// to 2.
			selectedBet = event.count;

			// clear old tooltip if exists
			if (baccarat.keySelectedBet != 65535 && baccarat.keySelectedBet != baccarat.selectedBet)
			{
				int spot = baccarat.keySelectedBet - 2002;
				if (spot >= 0 && spot < 3)
					baccarat.betSpots[spot].setToolTipsActive(false);
			}

			if (selectedBet >= 2002 && selectedBet <= 2004)
			{
				baccarat.keySelectedBet = selectedBet;
				baccarat.table.showValue(baccarat.keySelectedBet - 2002);
				baccarat.betSpots[baccarat.keySelectedBet - 2002].setToolTipsActive(true);
			} else {
				// Focus on any other widget drops the keyboard selection.
				baccarat.keySelectedBet = 65535;
			}
		}

		return result;
	}

	protected final Result onKeyPress(CharEvent event)
	{
		return Result.IGNORED;
	}

	// disable the chip buttons that the player's count or the remaining bet room can't cover
	final void updateButtonStates()
	{
		int wallet;
		int betRoom;

		wallet = gameData.getWallet();
		BaccaratGame baccarat = ((BaccaratGame) view);
		// Without a game the room is treated as unlimited, so only the wallet restricts chips. For
		// example, a wallet of 80 disables the 100, 500 and 5000 widgets.
		betRoom = 9999999;
		if (baccarat != null) {
			int maxBet = getMaxBet();
			betRoom = maxBet - baccarat.totalBet();
		}

		if (wallet <= 0 || betRoom <= 0) {
			setWidgetFlag(1241, false);
			setWidgetFlag(1247, false);
		}
		if (wallet < 5 || betRoom < 5)
			setWidgetFlag(1242, false);
		if (wallet < 25 || betRoom < 25)
			setWidgetFlag(1243, false);
		if (wallet < 100 || betRoom < 100)
			setWidgetFlag(1244, false);
		if (wallet < 500 || betRoom < 500)
			setWidgetFlag(1245, false);
		if (wallet < 5000 || betRoom < 5000)
			setWidgetFlag(1246, false);
	}

	private void enableAllButtons()
	{
		setWidgetFlag(1,    true);		
		setWidgetFlag(2001, true);
		setWidgetFlag(1241, true);
		setWidgetFlag(1242, true);
		setWidgetFlag(1243, true);
		setWidgetFlag(1244, true);
		setWidgetFlag(1245, true);
		setWidgetFlag(1246, true);
		setWidgetFlag(1247, true);
		setWidgetFlag(2003, true);		
		setWidgetFlag(2002, true);
		setWidgetFlag(2004, true);
	}

	final void enterBettingState()
	{
		BaccaratGame baccarat;
		int value;
		baccarat = (BaccaratGame) view;
		// selectedBet is a bet widget id, or 65535 for none; an id is converted to spot index 0-2
		// before it reaches showValue.
		value = baccarat.selectedBet;
		enableAllButtons();
		updateButtonStates();
		// Widget 1 stays off while bets are being placed.
		setWidgetFlag(1, false);
		if (value == 65535) {
			showValue(65535);
			return;
		}
		showValue(value - 2002);
	}

	final void enterDealingState()
	{
		enableAllButtons();
		// Every widget that enableAllButtons turns on ends up disabled while the cards are being
		// dealt.
		setWidgetFlag(1, false);
		setWidgetFlag(2001, false);
		setWidgetFlag(1241, false);
		setWidgetFlag(1242, false);
		setWidgetFlag(1243, false);
		setWidgetFlag(1244, false);
		setWidgetFlag(1245, false);
		setWidgetFlag(1246, false);
		setWidgetFlag(1247, false);
		setWidgetFlag(2003, false);
		setWidgetFlag(2002, false);
		setWidgetFlag(2004, false);
		showValue(65535);
	}

	final void enterHandOverState()
	{
		enableAllButtons();
		// This matches the dealing state except that widget 1 stays enabled and takes focus.
		selectWidget(1);
		setWidgetFlag(2001, false);
		setWidgetFlag(1241, false);
		setWidgetFlag(1242, false);
		setWidgetFlag(1243, false);
		setWidgetFlag(1244, false);
		setWidgetFlag(1245, false);
		setWidgetFlag(1246, false);
		setWidgetFlag(1247, false);
		setWidgetFlag(2003, false);
		setWidgetFlag(2002, false);
		setWidgetFlag(2004, false);
		showValue(65535);
	}

	final void showValue(int value)
	{
		if (value == 65535) {
			setWidgetText(2005, "");
			return;
		}
		// Spot indices 0-2 become widget values 2502-2504.
		setWidgetValue(2005, value + 2502);
	}

	protected final Result loadState(SettingsNode node)
	{
		return super.loadState(node);
	}
}
