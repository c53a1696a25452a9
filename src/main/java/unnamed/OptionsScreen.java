/*
 * Options form for two video poker settings: an auto bet max checkbox, 12009, and a mode spinner,
 * 12010, whose label follows its value. load fills both widgets from the player settings, and
 * spinner events update the label. OK, or command 1074, applies the choices at once unless the
 * mode differs from the stored one. In that case it sets dialogId 2244 and pushes form 1260 with
 * this form's id instead. applyChoices writes both widgets back to the settings and closes the
 * form.
 */
package unnamed;

public final class OptionsScreen extends BaseScreen {
	public final Result load(int id, Object data) {
		super.load(id, data);
		final FormManager formManager = (FormManager) lookup(14);
		final PlayerData playerData = (PlayerData) formManager.findForm(1190);
		final com.drarolix.AwCs.HandlerRegistry settings = playerData.settings;
		setWidgetValue(12009, settings.videoPoker.autoBetMax ? 1 : 0);
		String mode;
		if (settings.videoPoker.jacks) {
			setWidgetValue(12010, 1);
			mode = Resources.getString(4516);
		} else {
			setWidgetValue(12010, 0);
			mode = Resources.getString(4514);
		}
		setWidgetText(12010, mode);
		return Result.OK;
	}
	public final Result onKey(KeyEvent event) {
		return Result.NOT_HANDLED;
	}
	public final Result onEvent(PointEvent event) {
		Result result = Result.NOT_HANDLED;
		final FormManager formManager = (FormManager) lookup(14);
		final GameEngine game = (GameEngine) lookup(1);
		final PlayerData playerData = (PlayerData) formManager.findForm(1190);
		final com.drarolix.AwCs.HandlerRegistry settings = playerData.settings;
		final PlayerData current = (PlayerData) game.ui.forms.findForm(1190);
		game.ui.forms.findForm(current.getCoreFormId());
		int mode = 0;
		if (settings.videoPoker.jacks) mode = 1;
		switch (event.gadgetId) {
		case 12010:
			final String text;
			// Value 0 uses string 4514 and 1 uses 4516, matching load; any other value clears the
			// label.
			switch (((TimerEvent) event).value) {
			case 0:
				text = Resources.getString(4514);
				break;
			case 1:
				text = Resources.getString(4516);
				break;
			default:
				text = "";
			}
			setWidgetText(12010, text);
			break;
		case 1:
			// The stored mode is counted as 1 for jacks: stored true with the spinner at 0
			// differs, so form 1260 is pushed instead of applying.
			if (mode != getWidgetValue(12010)) {
				dialogId = 2244;
				engine.ui.forms.pushForm(1260, new EventHandler(), new Integer(getFormId()));
			} else {
				applyChoices();
			}
			result = Result.HANDLED;
			break;
		case 2:
			markClosed();
			result = Result.HANDLED;
			break;
		}
		return result;
	}
	public final Result handleMessage(Notification event) {
		Result result = Result.NOT_HANDLED;
		final PlayerData current = (PlayerData) engine.ui.forms.findForm(1190);
		final com.drarolix.AwCs.HandlerRegistry settings = current.settings;
		engine.ui.forms.findForm(current.getCoreFormId());
		int mode = 0;
		if (settings.videoPoker.jacks) mode = 1;
		switch (event.command) {
		case 1073:
			markClosed();
			result = Result.HANDLED;
			break;
		case 1074:
			if (mode != getWidgetValue(12010)) {
				dialogId = 2244;
				engine.ui.forms.pushForm(1260, new EventHandler(), new Integer(getFormId()));
			} else {
				applyChoices();
			}
			break;
		}
		return result;
	}
	public final Result applyChoices() {
		final FormManager formManager = (FormManager) lookup(14);
		final GameEngine engine = (GameEngine) lookup(1);
		final PlayerData playerData = (PlayerData) formManager.findForm(1190);
		final com.drarolix.AwCs.HandlerRegistry settings = playerData.settings;
		engine.ui.forms.findForm(1190);
		engine.ui.forms.findForm(1010);
		// A checkbox value of 1 means true; any other value stores false.
		settings.videoPoker.autoBetMax = getWidgetValue(12009) == 1;
		if (getWidgetValue(12010) == 1) {
			settings.videoPoker.jacks = true;
		} else {
			settings.videoPoker.jacks = false;
		}
		markClosed();
		return Result.HANDLED;
	}
	public final Result cancel() {
		markClosed();
		return Result.HANDLED;
	}
}
