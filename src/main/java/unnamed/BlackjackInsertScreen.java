package unnamed;

import com.drarolix.AwCs.GameEngine;

public class BlackjackInsertScreen extends Form
{
	public BlackjackInsertScreen()
	{
		setFormName("frmbjins");
	}

	protected final Result onActivate()
	{
		((GameEngine) owner).insurance();
		return Result.HANDLED;
	}

	protected final Result onMessage(Notification msg)
	{
		Result result = Result.IGNORED;

		FormManager formManager = (FormManager) getService(14);
		BlackjackScreen bjScreen = (BlackjackScreen) formManager.findForm(3000);
		BlackjackGame game = (BlackjackGame) bjScreen.view;

		switch (msg.command)
		{
		case 1071:
			game.insure(false);
			closeScreen();
			return Result.DONE;

		case 1070:
			game.insure(true);
			closeScreen();
			return Result.DONE;

		default:
			return result;
		}
	}

	public final Result onEnter(int formId, Object data)
	{
		super.onEnter(formId, data);
		return Result.HANDLED;
	}

	protected final Result onKey(KeyEvent event)
	{
		return Result.DONE;
	}

	public final Result onEvent(PointEvent event)
	{
		Result result;
		FormManager formManager;
		BlackjackScreen bjForm;
		BlackjackGame game;

		result = Result.IGNORED;
		formManager = (FormManager) getService(14);
		bjForm = (BlackjackScreen) formManager.findForm(3000);
		game = (BlackjackGame) bjForm.view;

		switch (event.x)
		{
		case 3:
			game.insure(true);
			closeScreen();
			return Result.DONE;

		case 4:
			game.insure(false);
			closeScreen();
			return Result.DONE;

		default:
			return result;
		}
	}

	protected final Result loadState(SettingsNode settings)
	{
		return Result.HANDLED;
	}
}
