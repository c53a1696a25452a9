package unnamed;

import com.drarolix.AwCs.GameEngine;
import com.drarolix.AwCs.HandlerRegistry;

public final class FrameTwoController extends BaseScreen
{
	private int lastShown;

	public final Result onEnter(int screenId, Object object)
	{
		FormManager formManager;

		formManager = (FormManager) getService(14);
		PlayerData pd = (PlayerData) formManager.findForm(1190);
		HandlerRegistry settings = pd.settings;
		super.onEnter(screenId, object);
		lastShown = settings.secondHandler.value;
		showPage(settings.secondHandler.value);
		return Result.HANDLED;
	}

	// Shows the nearest reached level at or below the given one.
	private void showPage(int level)
	{
		while (true) {
			GameEngine engine = (GameEngine) getService(1);
			PlayerData pd = (PlayerData) engine.board.context.find(1190);
			if (pd.isLevelReached(level)) {
				setWidgetText(3021, owner.texts.getText(2390 + level));
				int minLimit = PlayerData.getTableLimit(1, level);
				int maxLimit = PlayerData.getTableBetLimit(1, level);
				setWidgetValue(21, 2299);
				setWidgetTexts(21, "#a", "" + minLimit);
				setWidgetTexts(21, "#b", "" + maxLimit);
				lastShown = level;
				setWidgetValue(3021, level);
				return;
			}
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
		EngineBase engine;
		FormManager manager;
		Result result;
		int itemId;
		BetScreen2 activeForm;
		HandlerRegistry settings;
		PlayerData pd;

		result = Result.IGNORED;
		manager = (FormManager) getService(14);
		engine = (GameEngine) getService(1);
		settings = ((PlayerData) manager.findForm(1190)).settings;
		pd = (PlayerData) engine.board.context.find(1190);
		activeForm = (BetScreen2) engine.board.context.find(pd.getCoreFormId());

		switch (event.x)
		{
		case 2:
			closeScreen();
			return Result.DONE;

		case 1:
			if (settings.secondHandler.value == getWidgetValue(3021) || activeForm == null) {
				toggleState();
				return Result.DONE;
			}
			screenId = 2451;
			engine.board.context.load(1260, new EventHandler(), new Integer(getBetIndex()));
			return Result.DONE;

		case 3021:
			itemId = ((TimerEvent) event).value;
			showPage(itemId);
			return result;

		default:
			return result;
		}
	}

	public final Result onMessage(Notification msg)
	{
		Result result;
		BetScreen2 activeForm;
		HandlerRegistry settings;
		PlayerData pd;

		result = Result.IGNORED;
		pd = (PlayerData) owner.board.context.find(1190);
		settings = pd.settings;
		activeForm = (BetScreen2) owner.board.context.find(pd.getCoreFormId());

		switch (msg.command)
		{
		case 1073:
			closeScreen();
			return Result.DONE;

		case 1074:
			if (settings.secondHandler.value == getWidgetValue(3021) || activeForm == null) {
				toggleState();
				return Result.DONE;
			}
			screenId = 2451;
			owner.board.context.load(1260, new EventHandler(), new Integer(getBetIndex()));
			return Result.DONE;

		default:
			return result;
		}
	}

	public final Result toggleState()
	{
		FormManager manager;
		EngineBase engine;
		HandlerRegistry settings;
		PlayerData pd;
		BetScreen2 bjScreen;
		int selectedTable;

		manager = (FormManager) getService(14);
		engine = (GameEngine) getService(1);
		settings = ((PlayerData) manager.findForm(1190)).settings;
		pd = (PlayerData) engine.board.context.find(1190);
		bjScreen = (BlackjackScreen) engine.board.context.find(3000);
		selectedTable = settings.secondHandler.value;
		settings.secondHandler.value = getWidgetValue(3021);
		if (settings.secondHandler.value != selectedTable)
			if (bjScreen != null) {
				settings.secondHandler.flag = false;
				settings.secondHandler.amount = 0;
				bjScreen.view.update();
			} else {
				settings.secondHandler.flag = true;
				pd.saveGame(settings.secondHandler.amount);
			}

		closeScreen();
		return Result.DONE;
	}

	public final Result onCancel()
	{
		closeScreen();
		return Result.DONE;
	}
}
