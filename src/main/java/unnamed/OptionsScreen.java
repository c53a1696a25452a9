package unnamed;

public final class OptionsScreen extends BaseScreen {
	public final Result load(int id, Object data) {
		super.load(id, data);
		final FormManager holder = (FormManager) lookup(14);
		final PlayerData dat = (PlayerData) holder.findForm(1190);
		final com.drarolix.AwCs.HandlerRegistry fr = dat.settings;
		setWidgetValue(12009, fr.videoPoker.autoBetMax ? 1 : 0);
		String mode;
		if (fr.videoPoker.jacks) {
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
		final FormManager holder = (FormManager) lookup(14);
		final GameEngine p = (GameEngine) lookup(1);
		final PlayerData dat = (PlayerData) holder.findForm(1190);
		final com.drarolix.AwCs.HandlerRegistry fr = dat.settings;
		final PlayerData tpl = (PlayerData) p.ui.forms.findForm(1190);
		p.ui.forms.findForm(tpl.getCoreFormId());
		int mode = 0;
		if (fr.videoPoker.jacks) mode = 1;
		switch (event.gadgetId) {
		case 12010:
			final String m;
			switch (((TimerEvent) event).value) {
			case 0:
				m = Resources.getString(4514);
				break;
			case 1:
				m = Resources.getString(4516);
				break;
			default:
				m = "";
			}
			setWidgetText(12010, m);
			break;
		case 1:
			if (mode != getWidgetValue(12010)) {
				dialogId = 2244;
				engine.ui.forms.pushForm(1260, new EventHandler(), new Integer(getFormId()));
			} else {
				toggleSelection();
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
		final PlayerData tpl = (PlayerData) engine.ui.forms.findForm(1190);
		final com.drarolix.AwCs.HandlerRegistry fr = tpl.settings;
		engine.ui.forms.findForm(tpl.getCoreFormId());
		int mode = 0;
		if (fr.videoPoker.jacks) mode = 1;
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
				toggleSelection();
			}
			break;
		}
		return result;
	}
	public final Result toggleSelection() {
		final FormManager holder = (FormManager) lookup(14);
		final GameEngine engine = (GameEngine) lookup(1);
		final PlayerData dat = (PlayerData) holder.findForm(1190);
		final com.drarolix.AwCs.HandlerRegistry fr = dat.settings;
		engine.ui.forms.findForm(1190);
		engine.ui.forms.findForm(1010);
		fr.videoPoker.autoBetMax = getWidgetValue(12009) == 1;
		if (getWidgetValue(12010) == 1) {
			fr.videoPoker.jacks = true;
		} else {
			fr.videoPoker.jacks = false;
		}
		markClosed();
		return Result.HANDLED;
	}
	public final Result cancel() {
		markClosed();
		return Result.HANDLED;
	}
}
