/*
 * Lets the player pick a baccarat table limit. load starts from the stored limit, and showPage
 * walks down to the nearest level the player has reached, showing that level's name and its
 * table's minimum and maximum bet. Confirming through gadget 1 or message 1074 applies the choice
 * at once, or pushes form 1260 first when the limit changed and a core game form is open.
 * applyChoices writes the limit into the shared settings and then either resets the open baccarat
 * game or flags the change and passes the table bets value to adjustWallet.
 */
package unnamed;

import com.drarolix.AwCs.HandlerRegistry;

public final class CardCountController extends BaseScreen
{
	/**
	 * Level last displayed; showPage uses it to detect a step past the highest reached level.
	 */
	private int lastShown;

	public final Result load(int screenId, Object object)
	{
		FormManager formManager = (FormManager) lookup(14);
		PlayerData playerData = (PlayerData) formManager.findForm(1190);
		HandlerRegistry settings = playerData.settings;
		super.load(screenId, object);
		// This is seeded before showPage so the wrap check compares against the stored limit.
		lastShown = settings.baccarat.limit;
		showPage(settings.baccarat.limit);
		return Result.HANDLED;
	}

	// Shows the nearest reached level at or below the given one.
	private void showPage(int level)
	{
		while (true) {
			GameEngine game = Component.getEngine();
			PlayerData playerData = (PlayerData) game.ui.forms.findForm(1190);
			if (playerData.isLevelReached(level)) {
				setWidgetText(2011, Resources.getString(2390 + level));
				int minLimit = PlayerData.getTableLimit(0, level);
				int maxLimit = PlayerData.getTableBetLimit(0, level);
				setWidgetValue(21, 2299);
				setWidgetTexts(21, "#a", "" + minLimit);
				setWidgetTexts(21, "#b", "" + maxLimit);
				lastShown = level;
				setWidgetValue(2011, level);
				return;
			}
			// Landing on the level just above the last one shown means the request went past the
			// highest reached level, so the picker wraps to level 0. For example, with 2 shown and
			// 3 unreached, asking for 3 shows 0.
			if (level == lastShown + 1) {
				showPage(0);
				return;
			}
			level--;
		}
	}

	protected final Result onKey(KeyEvent event)
	{
		return Result.IGNORED;
	}

	public final Result onEvent(PointEvent event)
	{
		GameEngine engine;
		FormManager manager;
		Result result;
		int itemId;
		BetScreen2 activeForm;
		HandlerRegistry settings;
		PlayerData playerData;

		result = Result.IGNORED;
		manager = (FormManager) lookup(14);
		engine = (GameEngine) lookup(1);
		settings = ((PlayerData) manager.findForm(1190)).settings;
		playerData = (PlayerData) engine.ui.forms.findForm(1190);
		activeForm = (BetScreen2) engine.ui.forms.findForm(playerData.getCoreFormId());

		switch (event.gadgetId)
		{
		case 2:
			markClosed();
			return Result.DONE;

		case 1:
			// The choice is applied at once when it matches the stored limit or no core game form
			// is open. Otherwise dialogId is set to 2451 and form 1260 is pushed with this form's
			// id.
			if (settings.baccarat.limit == getWidgetValue(2011) || activeForm == null) {
				applyChoices();
				return Result.DONE;
			}
			dialogId = 2451;
			engine.ui.forms.pushForm(1260, new EventHandler(), new Integer(getFormId()));
			return Result.DONE;

		case 2011:
			// The picker widget's event carries the requested level in its value.
			itemId = ((TimerEvent) event).value;
			showPage(itemId);
			return result;

		default:
			return result;
		}
	}

	protected final Result handleMessage(Notification msg)
	{
		Result result;
		BetScreen2 activeForm;
		HandlerRegistry settings;
		PlayerData playerData;

		result = Result.IGNORED;
		playerData = (PlayerData) engine.ui.forms.findForm(1190);
		settings = playerData.settings;
		activeForm = (BetScreen2) engine.ui.forms.findForm(playerData.getCoreFormId());

		// Only notifications of type OFF are acted on; any other type is ignored.
		if (msg.type != Mode.OFF)
			return result;

		switch (msg.command)
		{
		case 1073:
			markClosed();
			return Result.DONE;

		case 1074:
			if (settings.baccarat.limit == getWidgetValue(2011) || activeForm == null) {
				applyChoices();
				return Result.DONE;
			}
			dialogId = 2451;
			engine.ui.forms.pushForm(1260, new EventHandler(), new Integer(getFormId()));
			return Result.DONE;

		default:
			return result;
		}
	}

	public final Result applyChoices()
	{
		FormManager manager;
		GameEngine engine;
		HandlerRegistry settings;
		PlayerData playerData;
		BetScreen2 crtScreen;
		int selectedTable;

		manager = (FormManager) lookup(14);
		engine = (GameEngine) lookup(1);
		settings = ((PlayerData) manager.findForm(1190)).settings;
		playerData = (PlayerData) engine.ui.forms.findForm(1190);
		crtScreen = (CrtScreen) engine.ui.forms.findForm(2000);
		selectedTable = settings.baccarat.limit;
		// The previous limit is kept so a change can be detected after the new value is stored.
		settings.baccarat.limit = getWidgetValue(2011);

		if (settings.baccarat.limit != selectedTable)
		{
			// If the baccarat screen is open, its game is reset and the pending table bets are
			// cleared. Otherwise the change is flagged in the settings and the bets value goes to
			// adjustWallet.
			if (crtScreen != null) {
				settings.baccarat.tableValueChanged = false;
				settings.baccarat.tableBetsValue = 0;
				crtScreen.view.reset();
			} else {
				settings.baccarat.tableValueChanged = true;
				playerData.adjustWallet(settings.baccarat.tableBetsValue);
			}
		}

		markClosed();
		return Result.DONE;
	}

	public final Result cancel()
	{
		markClosed();
		return Result.DONE;
	}
}
