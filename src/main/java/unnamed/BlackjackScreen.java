/*
 * Runs the blackjack table screen. load fetches the engine and player data, loads sprite sets,
 * creates a BlackjackGame as the view only once, and sets the minimum and maximum bet from the
 * stored blackjack limit. Touch and point events are forwarded to the game. The KIND_0 key
 * re-derives which chip and action widgets are enabled from the game's deal, turn, split and
 * hand-over flags. updateButtonStates then narrows the chip widgets by wallet and by the room left
 * under the table maximum.
 */
package unnamed;

public class BlackjackScreen extends BetScreen2
{
	private GameEngine game;
	private PlayerData gameData;
	private boolean dirty;
	private boolean[] buttonFlags = new boolean[6];

	public BlackjackScreen()
	{
		int i;

		setName("frmbj");
		game = null;
		view = null;

		for (i = 0; i < 6; i++)
			buttonFlags[i] = false;

		dirty = false;
	}

	protected final Result handleKey(CharEvent event)
	{
		if (view != null)
		{
			BlackjackGame bj = (BlackjackGame) view;
			Result retVal = Result.IGNORED;

			if (event.ch == '\ue001' && bj.dealDone)
				retVal = Result.DONE;

			if (event.ch == '\ue001' && bj.handValue(bj.thePlayerCards[0]) > 0)
				retVal = Result.DONE;

			return retVal;
		}
	else
		return Result.IGNORED;
	}

	public final Result load(int formId, Object data)
	{
		game = (GameEngine) lookup(1);
		gameData = (PlayerData) game.ui.forms.findForm(1190);
		game.tileLayer.loadSpriteSet(40);
		game.tileLayer.loadSpriteSet(9);
		game.tileLayer.loadSpriteSet(10);
		super.load(formId, data);
		// The view survives reloads, so an existing game keeps its state instead of being rebuilt.
		if (view == null)
		{
			view = new BlackjackGame(this);
			view.start();
		}

		int minLimit = PlayerData.getTableLimit(1, gameData.settings.blackjack.limit);
		int maxLimit = PlayerData.getTableBetLimit(1, gameData.settings.blackjack.limit);
		setMinBet(minLimit);
		setMaxBet(maxLimit);
		// Limits of 1000 or more are shortened with integer division, so 2500 shows as "2k".
		setWidgetTexts(13000, "#a", minLimit < 1000 ? new StringBuffer().append("").append(minLimit).toString() : new StringBuffer().append("").append(minLimit / 1000).append("k").toString());
		setWidgetTexts(13000, "#b", maxLimit < 1000 ? new StringBuffer().append("").append(maxLimit).toString() : new StringBuffer().append("").append(maxLimit / 1000).append("k").toString());
		updateButtonStates();
		return Result.HANDLED;
	}

	protected final Result onTouch(PointerEvent event)
	{
		if (view != null)
			return view.onTouch(event);
		else
			return Result.IGNORED;
	}

	public final Result onEvent(PointEvent event)
	{
		if (view != null)
			return view.onEvent(event);
		else
			return Result.IGNORED;
	}

	protected final Result onKey(KeyEvent event)
	{
		Result result;

		result = super.onKey(event);

		if (event.key == KeyCode.KIND_0)
		{
			BlackjackGame bj;

			// When the limit was changed while this screen was closed, any chips still in the bet
			// box are removed by adding back their negated value.
			if (gameData.settings.blackjack.tableValueChanged && (bj = (BlackjackGame) view).betBox.getChipValue() > 0)
				bj.betBox.addChipValue(-bj.betBox.getChipValue());

			// These blocks run in order, so later ones override earlier ones: a split re-enables
			// 3011 and 3012, and a finished hand turns the actions off again and selects widget 1.
			if (!((BlackjackGame) view).dealDone) {
				setWidgetFlag(1241, true);
				setWidgetFlag(1242, true);
				setWidgetFlag(1243, true);
				setWidgetFlag(1244, true);
				setWidgetFlag(1245, true);
				setWidgetFlag(1246, true);
				setWidgetFlag(1247, true);
				// Chips are enabled first because updateButtonStates only ever disables, so it
				// needs a fully enabled set to trim.
				updateButtonStates();
			}

			if (((BlackjackGame) view).dealDone && !((BlackjackGame) view).playerTurn) {
				enableButtons();
				setWidgetFlag(1241, false);
				setWidgetFlag(1242, false);
				setWidgetFlag(1243, false);
				setWidgetFlag(1244, false);
				setWidgetFlag(1245, false);
				setWidgetFlag(1246, false);
				setWidgetFlag(1247, false);
				setWidgetFlag(3010, false);
				setWidgetFlag(3011, false);
				setWidgetFlag(3012, false);
				setWidgetFlag(3014, false);
				setWidgetFlag(3013, false);
			}

			if (((BlackjackGame) view).playerSplit) {
				setWidgetFlag(3011, true);
				setWidgetFlag(3012, true);
				setWidgetFlag(3014, false);
				setWidgetFlag(3013, false);
				setWidgetFlag(1, false);
			}

			if (((BlackjackGame) view).handOver) {
				setWidgetFlag(3010, false);
				setWidgetFlag(3011, false);
				setWidgetFlag(3012, false);
				setWidgetFlag(3014, false);
				setWidgetFlag(3013, false);
				setWidgetFlag(1, true);
				selectWidget(1);
			}

			result = Result.DONE;
		}

		return result;
	}

	// enables all chip and action buttons
	public final void enableButtons()
	{
		setWidgetFlag(1241, true);
		setWidgetFlag(1242, true);
		setWidgetFlag(1243, true);
		setWidgetFlag(1244, true);
		setWidgetFlag(1245, true);
		setWidgetFlag(1246, true);
		setWidgetFlag(1247, true);
		setWidgetFlag(3010, true);
		setWidgetFlag(3011, true);
		setWidgetFlag(3012, true);
		setWidgetFlag(3014, true);
		setWidgetFlag(3013, true);
		setWidgetFlag(3009, true);
		setWidgetFlag(1, true);
	}

	/**
	 * Disables the chip buttons that the player's count or the remaining bet room can't cover.
	 */
	public final void updateButtonStates()
	{
		int wallet = gameData.getWallet();
		// With no game yet the room is treated as unlimited, so only the wallet restricts the
		// chips.
		int maxBet = 9999999;
		BlackjackGame bj = (BlackjackGame) view;
		if (bj != null) {
			int tableMax = PlayerData.getTableBetLimit(1, gameData.settings.blackjack.limit);
			int playerBet = bj.getTotalBet();
			// Room is the table maximum minus the amount already bet. For example, a maximum of
			// 1000 with 800 bet leaves 200, which disables the 500 and 5000 widgets and keeps the
			// 5, 25 and 100 ones.
			maxBet = tableMax - playerBet;
		}

		if (wallet <= 0 || maxBet <= 0) {
			setWidgetFlag(1241, false);
			setWidgetFlag(1247, false);
		}
		if (wallet < 5 || maxBet < 5)
			setWidgetFlag(1242, false);
		if (wallet < 25 || maxBet < 25)
			setWidgetFlag(1243, false);
		if (wallet < 100 || maxBet < 100)
			setWidgetFlag(1244, false);
		if (wallet < 500 || maxBet < 500)
			setWidgetFlag(1245, false);
		if (wallet < 5000 || maxBet < 5000)
			setWidgetFlag(1246, false);
		// Marks a fixed screen area for redraw so the changed flags get painted.
		markArea(0, 223, 240, 37);
	}

	protected final Result loadState(SettingsNode settings)
	{
		return super.loadState(settings);
	}

}
