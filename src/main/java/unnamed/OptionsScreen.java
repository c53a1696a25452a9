package unnamed;

public final class OptionsScreen extends BaseScreen {
	public final Result load(int id, Object data) {
		super.load(id, data);
		final FormManager holder = (FormManager) findByType(14);
		final PlayerData dat = (PlayerData) holder.getForm(1190);
		final com.drarolix.AwCs.Frame fr = dat.frame;
		setControlValue(12009, fr.options.checkOption ? 1 : 0);
		String mode;
		if (fr.options.altRules) {
			setControlValue(12010, 1);
			mode = strings.get(4516);
		} else {
			setControlValue(12010, 0);
			mode = strings.get(4514);
		}
		setControlText(12010, mode);
		return Result.OK;
	}
	public final Result onAction(KeyEvent event) {
		return Result.NOT_HANDLED;
	}
	public final Result onCommand(PointEvent event) {
		Result result = Result.NOT_HANDLED;
		final FormManager holder = (FormManager) findByType(14);
		final GameEngine p = (com.drarolix.AwCs.VideoPokerEngine) findByType(1);
		final PlayerData dat = (PlayerData) holder.getForm(1190);
		final com.drarolix.AwCs.Frame fr = dat.frame;
		final PlayerData tpl = (PlayerData) p.board.manager.getForm(1190);
		p.board.manager.getForm(tpl.getGameFormId());
		int mode = 0;
		if (fr.options.altRules) mode = 1;
		switch (event.controlId) {
		case 12010:
			final String m;
			switch (((ExtraEvent) event).value) {
			case 0:
				m = strings.get(4514);
				break;
			case 1:
				m = strings.get(4516);
				break;
			default:
				m = "";
			}
			setControlText(12010, m);
			break;
		case 1:
			if (mode != getControlValue(12010)) {
				messageId = 2244;
				p.board.manager.openForm(1260, new DialogHandler(), new Integer(getFormId()));
			} else {
				apply();
			}
			result = Result.HANDLED;
			break;
		case 2:
			close();
			result = Result.HANDLED;
			break;
		}
		return result;
	}
	public final Result onKey(Notification event) {
		Result result = Result.NOT_HANDLED;
		final PlayerData tpl = (PlayerData) app.board.manager.getForm(1190);
		final com.drarolix.AwCs.Frame fr = tpl.frame;
		app.board.manager.getForm(tpl.getGameFormId());
		int mode = 0;
		if (fr.options.altRules) mode = 1;
		switch (event.id) {
		case 1073:
			close();
			result = Result.HANDLED;
			break;
		case 1074:
			if (mode != getControlValue(12010)) {
				messageId = 2244;
				app.board.manager.openForm(1260, new DialogHandler(), new Integer(getFormId()));
			} else {
				apply();
			}
			break;
		}
		return result;
	}
	public final Result apply() {
		final FormManager holder = (FormManager) findByType(14);
		final GameEngine engine = (com.drarolix.AwCs.VideoPokerEngine) findByType(1);
		final PlayerData dat = (PlayerData) holder.getForm(1190);
		final com.drarolix.AwCs.Frame fr = dat.frame;
		engine.board.manager.getForm(1190);
		engine.board.manager.getForm(1010);
		fr.options.checkOption = getControlValue(12009) == 1;
		if (getControlValue(12010) == 1) {
			fr.options.altRules = true;
		} else {
			fr.options.altRules = false;
		}
		close();
		return Result.HANDLED;
	}
	public final Result cancel() {
		close();
		return Result.HANDLED;
	}
}
