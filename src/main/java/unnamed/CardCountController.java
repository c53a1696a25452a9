package unnamed;

import com.drarolix.AwCs.GameEngine;
import com.drarolix.AwCs.HandlerRegistry;

public final class CardCountController extends BaseScreen
{
	private int lastShown;

	public final Result onEnter(int screenId, Object object)
	{
		FormManager formManager = (FormManager) getService(14);
		PlayerData pd = (PlayerData) formManager.findForm(1190);
		HandlerRegistry settings = pd.settings;
		super.onEnter(screenId, object);
		lastShown = settings.firstHandler.value;
		showPage(settings.firstHandler.value);
		return Result.HANDLED;
	}

	// Shows the nearest reached level at or below the given one.
	private void showPage(int level)
	{
		while (true) {
			GameEngine game = (GameEngine) Component.current();
			PlayerData pd = (PlayerData) game.board.context.find(1190);
			if (pd.isLevelReached(level)) {
				setWidgetText(2011, owner.texts.getText(2390 + level));
				int minLimit = PlayerData.getTableLimit(0, level);
				int maxLimit = PlayerData.getTableBetLimit(0, level);
				setWidgetValue(21, 2299);
				setWidgetTexts(21, "#a", "" + minLimit);
				setWidgetTexts(21, "#b", "" + maxLimit);
				lastShown = level;
				setWidgetValue(2011, level);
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
			if (settings.firstHandler.value == getWidgetValue(2011) || activeForm == null) {
				toggleState();
				return Result.DONE;
			}
			screenId = 2451;
			engine.board.context.load(1260, new EventHandler(), new Integer(getBetIndex()));
			return Result.DONE;

		case 2011:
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

		if (msg.type != Mode.OFF)
			return result;

		switch (msg.command)
		{
		case 1073:
			closeScreen();
			return Result.DONE;

		case 1074:
			if (settings.firstHandler.value == getWidgetValue(2011) || activeForm == null) {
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
		BetScreen2 crtScreen;
		int selectedTable;

		manager = (FormManager) getService(14);
		engine = (GameEngine) getService(1);
		settings = ((PlayerData) manager.findForm(1190)).settings;
		pd = (PlayerData) engine.board.context.find(1190);
		crtScreen = (CrtScreen) engine.board.context.find(2000);
		selectedTable = settings.firstHandler.value;
		settings.firstHandler.value = getWidgetValue(2011);

		if (settings.firstHandler.value != selectedTable)
		{
			if (crtScreen != null) {
				settings.firstHandler.flag = false;
				settings.firstHandler.amount = 0;
				crtScreen.view.update();
			} else {
				settings.firstHandler.flag = true;
				pd.saveGame(settings.firstHandler.amount);
			}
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
