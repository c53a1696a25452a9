/*
 * Lets the player pick a blackjack table limit. load starts from the stored limit, and showPage
 * walks down to the nearest reached level, showing its name and the blackjack table's minimum and
 * maximum bet. Confirming through gadget 1 or message 1074 applies the choice at once, or pushes
 * form 1260 first when the limit changed and a core game form is open. applyChoices stores the
 * limit and either resets the open blackjack game or sets tableValueChanged, which
 * BlackjackScreen's KIND_0 handling reads to clear its bet box.
 */
package unnamed;

import com.drarolix.AwCs.HandlerRegistry;

public final class FrameTwoController extends BaseScreen
{
	/**
	 * Level last displayed; showPage uses it to detect a step past the highest reached level.
	 */
	private int lastShown;

	public final Result load(int screenId, Object object)
	{
		FormManager formManager;

		formManager = (FormManager) lookup(14);
		PlayerData playerData = (PlayerData) formManager.findForm(1190);
		HandlerRegistry settings = playerData.settings;
		super.load(screenId, object);
		// This is seeded before showPage so the wrap check compares against the stored limit.
		lastShown = settings.blackjack.limit;
		showPage(settings.blackjack.limit);
		return Result.HANDLED;
	}

	// Shows the nearest reached level at or below the given one.
	private void showPage(int level)
	{
		while (true) {
			GameEngine engine = (GameEngine) lookup(1);
			PlayerData playerData = (PlayerData) engine.ui.forms.findForm(1190);
			if (playerData.isLevelReached(level)) {
				setWidgetText(3021, Resources.getString(2390 + level));
				int minLimit = PlayerData.getTableLimit(1, level);
				int maxLimit = PlayerData.getTableBetLimit(1, level);
				setWidgetValue(21, 2299);
				setWidgetTexts(21, "#a", "" + minLimit);
				setWidgetTexts(21, "#b", "" + maxLimit);
				lastShown = level;
				setWidgetValue(3021, level);
				return;
			}
			// Landing on the level just above the last one shown wraps to level 0. For example,
			// with 1 shown and 2 unreached, asking for 2 shows 0.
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
			// The choice is applied directly when it matches the stored limit or no core game form
			// is open. Otherwise dialogId is set to 2451 and form 1260 is pushed with this form's
			// id.
			if (settings.blackjack.limit == getWidgetValue(3021) || activeForm == null) {
				applyChoices();
				return Result.DONE;
			}
			dialogId = 2451;
			engine.ui.forms.pushForm(1260, new EventHandler(), new Integer(getFormId()));
			return Result.DONE;

		case 3021:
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

		// Unlike the baccarat picker, no message type is checked here; the command alone decides.
		switch (msg.command)
		{
		case 1073:
			markClosed();
			return Result.DONE;

		case 1074:
			if (settings.blackjack.limit == getWidgetValue(3021) || activeForm == null) {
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
		BetScreen2 bjScreen;
		int selectedTable;

		manager = (FormManager) lookup(14);
		engine = (GameEngine) lookup(1);
		settings = ((PlayerData) manager.findForm(1190)).settings;
		playerData = (PlayerData) engine.ui.forms.findForm(1190);
		bjScreen = (BlackjackScreen) engine.ui.forms.findForm(3000);
		selectedTable = settings.blackjack.limit;
		// The old limit is kept so a change can be detected after the new one is stored.
		settings.blackjack.limit = getWidgetValue(3021);
		if (settings.blackjack.limit != selectedTable)
			if (bjScreen != null) {
				settings.blackjack.tableValueChanged = false;
				settings.blackjack.tableBetsValue = 0;
				bjScreen.view.reset();
			} else {
				settings.blackjack.tableValueChanged = true;
				playerData.adjustWallet(settings.blackjack.tableBetsValue);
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
