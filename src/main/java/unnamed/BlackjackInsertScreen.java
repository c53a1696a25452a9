/*
 * Presents the two-choice dialog for a blackjack insurance decision. It finds the blackjack screen
 * (form 3000) through the form manager, casts that screen's view to the game, passes true or false
 * to the game's insure method and then closes itself. Message commands 1070 and 1071 and gadgets 3
 * and 4 give the same two outcomes. Every key event is consumed.
 */
package unnamed;

public class BlackjackInsertScreen extends Form
{
	public BlackjackInsertScreen()
	{
		setName("frmbjins");
	}

	protected final Result onActivate()
	{
		return Result.HANDLED;
	}

	protected final Result handleMessage(Notification msg)
	{
		Result result = Result.IGNORED;

		FormManager formManager = (FormManager) lookup(14);
		// The blackjack screen is looked up again on each message, so this dialog relies on that
		// form being open with a game in its view.
		BlackjackScreen bjScreen = (BlackjackScreen) formManager.findForm(3000);
		BlackjackGame game = (BlackjackGame) bjScreen.view;

		switch (msg.command)
		{
		case 1071:
			game.insure(false);
			markClosed();
			return Result.DONE;

		case 1070:
			game.insure(true);
			markClosed();
			return Result.DONE;

		default:
			return result;
		}
	}

	public final Result load(int formId, Object data)
	{
		super.load(formId, data);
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
		formManager = (FormManager) lookup(14);
		bjForm = (BlackjackScreen) formManager.findForm(3000);
		game = (BlackjackGame) bjForm.view;

		switch (event.gadgetId)
		{
		case 3:
			game.insure(true);
			markClosed();
			return Result.DONE;

		case 4:
			game.insure(false);
			markClosed();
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
