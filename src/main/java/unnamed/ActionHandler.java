package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class ActionHandler extends Form {
	protected final Result drawBackground() {
		Result result = Result.DONE;
		((GameScreen) app).placeTopSprite();
		return result;
	}

	protected final Result onUpdate() {
		Result j = Result.DONE;
		gfx.refresh();
		return j;
	}

	public final Result onCommand(Notification notification) {
		Result result = Result.IGNORED;
		PlayerData playerData;
		BetScreen2 betScreen;
		FormManager formmanager;
		switch (notification.command) {
		default:
			break;

		case 1071:
		case 1074:
			close();

			app.sound.play(4035);

			result = Result.HANDLED;
			break;

		case 1070:
			playerData = (PlayerData) app.ui.forms.findForm(1190);
			formmanager = app.ui.forms;
			betScreen = (BetScreen2) formmanager
					.findForm(playerData.coreFormId);
			if (betScreen != null) {
				switch (betScreen.getPayout()) {
				default:
					break;

				case 0: // '\0'
					playerData.settings.game0.limit = playerData.level;
					playerData.settings.game0.tableValueChanged = false;
					playerData.settings.game0.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 1: // '\001'
					playerData.settings.game1.limit = playerData.level;
					playerData.settings.game1.tableValueChanged = false;
					playerData.settings.game1.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 2: // '\002'
					playerData.settings.game2.limit = playerData.level;
					playerData.settings.game2.tableValueChanged = false;
					playerData.settings.game2.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 3: // '\003'
					playerData.settings.game3.limit = playerData.level;
					playerData.settings.game3.tableValueChanged = false;
					playerData.settings.game3.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 5: // '\005'
					playerData.settings.game5.limit = playerData.level;
					playerData.settings.game5.tableValueChanged = false;
					playerData.settings.game5.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 7: // '\007'
					playerData.settings.game7.limit = playerData.level;
					playerData.settings.game7.tableValueChanged = false;
					playerData.settings.game7.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 8: // '\b'
					playerData.settings.game8.limit = playerData.level;
					playerData.settings.game8.tableValueChanged = false;
					playerData.settings.game8.tableBetsValue = 0;
					betScreen.view.reset();
					break;
				}
				betScreen.close();
			}
			app.save();
			app.ui.forms.closeForm(1190);

			((GameScreen) app).resumeGame();
			break;
		}
		return result;
	}

	public final Result onSelect(PointEvent event) {
		Result result = Result.IGNORED;
		GameScreen gamescreen;
		PlayerData playerData;
		BetScreen2 betScreen;
		FormManager formmanager;
		gamescreen = (GameScreen) getContext(1);
		playerData = (PlayerData) gamescreen.ui.forms.findForm(1190);
		formmanager = gamescreen.ui.forms;
		betScreen = (BetScreen2) formmanager
				.findForm(playerData.coreFormId);
		if (event.y == 1) {
			switch (event.x) {
			default:
				break;

			case 1: // '\001'
				if (betScreen != null) {
					switch (betScreen.getPayout()) {
					default:
						break;

					case 0: // '\0'
						playerData.settings.game0.limit = playerData.level;
						playerData.settings.game0.tableValueChanged = false;
						playerData.settings.game0.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 1: // '\001'
						playerData.settings.game1.limit = playerData.level;
						playerData.settings.game1.tableValueChanged = false;
						playerData.settings.game1.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 2: // '\002'
						playerData.settings.game2.limit = playerData.level;
						playerData.settings.game2.tableValueChanged = false;
						playerData.settings.game2.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 3: // '\003'
						playerData.settings.game3.limit = playerData.level;
						playerData.settings.game3.tableValueChanged = false;
						playerData.settings.game3.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 5: // '\005'
						playerData.settings.game5.limit = playerData.level;
						playerData.settings.game5.tableValueChanged = false;
						playerData.settings.game5.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 7: // '\007'
						playerData.settings.game7.limit = playerData.level;
						playerData.settings.game7.tableValueChanged = false;
						playerData.settings.game7.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 8: // '\b'
						playerData.settings.game8.limit = playerData.level;
						playerData.settings.game8.tableValueChanged = false;
						playerData.settings.game8.tableBetsValue = 0;
						betScreen.view.reset();
						break;
					}
					betScreen.close();
				}
				gamescreen.save();
				gamescreen.ui.forms.closeForm(1190);

				gamescreen.resumeGame();
				break;

			case 2: // '\002'
				close();
				result = Result.HANDLED;
				break;
			}
		}
		return result;
	}
}
