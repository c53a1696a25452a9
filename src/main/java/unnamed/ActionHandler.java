package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class ActionHandler extends Form {
	protected final Result draw() {
		Result result = Result.DONE;
		((GameScreen) engine).placeTopSprite();
		return result;
	}

	protected final Result update() {
		Result j = Result.DONE;
		updateBounds();
		return j;
	}

	protected final Result handleMessage(Notification notification) {
		Result result = Result.IGNORED;
		PlayerData playerData;
		BetScreen2 betScreen;
		FormManager formmanager;
		switch (notification.command) {
		default:
			break;

		case 1071:
		case 1074:
			markClosed();

			engine.sound.play(4035);

			result = Result.HANDLED;
			break;

		case 1070:
			playerData = (PlayerData) engine.ui.forms.findForm(1190);
			formmanager = engine.ui.forms;
			betScreen = (BetScreen2) formmanager
					.findForm(playerData.coreFormId);
			if (betScreen != null) {
				switch (betScreen.getPayout()) {
				default:
					break;

				case 0: // '\0'
					playerData.settings.firstHandler.value = playerData.level;
					playerData.settings.firstHandler.tableValueChanged = false;
					playerData.settings.firstHandler.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 1: // '\001'
					playerData.settings.secondHandler.value = playerData.level;
					playerData.settings.secondHandler.tableValueChanged = false;
					playerData.settings.secondHandler.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 2: // '\002'
					playerData.settings.eighthHandler.limit = playerData.level;
					playerData.settings.eighthHandler.tableValueChanged = false;
					playerData.settings.eighthHandler.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 3: // '\003'
					playerData.settings.thirdHandler.selectedRoll = playerData.level;
					playerData.settings.thirdHandler.tableValueChanged = false;
					playerData.settings.thirdHandler.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 5: // '\005'
					playerData.settings.fifthHandler.tableLevel = playerData.level;
					playerData.settings.fifthHandler.tableValueChanged = false;
					playerData.settings.fifthHandler.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 7: // '\007'
					playerData.settings.seventhHandler.limit = playerData.level;
					playerData.settings.seventhHandler.tableValueChanged = false;
					playerData.settings.seventhHandler.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 8: // '\b'
					playerData.settings.ninthHandler.level = playerData.level;
					playerData.settings.ninthHandler.tableValueChanged = false;
					playerData.settings.ninthHandler.tableBetsValue = 0;
					betScreen.view.reset();
					break;
				}
				betScreen.markClosed();
			}
			((GameScreen) engine).saveAccount();
			engine.ui.forms.closeForm(1190);

			((GameScreen) engine).checkIdle();
			break;
		}
		return result;
	}

	public final Result onEvent(PointEvent event) {
		Result result = Result.IGNORED;
		GameScreen gamescreen;
		PlayerData playerData;
		BetScreen2 betScreen;
		FormManager formmanager;
		gamescreen = (GameScreen) lookup(1);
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
						playerData.settings.firstHandler.value = playerData.level;
						playerData.settings.firstHandler.tableValueChanged = false;
						playerData.settings.firstHandler.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 1: // '\001'
						playerData.settings.secondHandler.value = playerData.level;
						playerData.settings.secondHandler.tableValueChanged = false;
						playerData.settings.secondHandler.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 2: // '\002'
						playerData.settings.eighthHandler.limit = playerData.level;
						playerData.settings.eighthHandler.tableValueChanged = false;
						playerData.settings.eighthHandler.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 3: // '\003'
						playerData.settings.thirdHandler.selectedRoll = playerData.level;
						playerData.settings.thirdHandler.tableValueChanged = false;
						playerData.settings.thirdHandler.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 5: // '\005'
						playerData.settings.fifthHandler.tableLevel = playerData.level;
						playerData.settings.fifthHandler.tableValueChanged = false;
						playerData.settings.fifthHandler.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 7: // '\007'
						playerData.settings.seventhHandler.limit = playerData.level;
						playerData.settings.seventhHandler.tableValueChanged = false;
						playerData.settings.seventhHandler.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 8: // '\b'
						playerData.settings.ninthHandler.level = playerData.level;
						playerData.settings.ninthHandler.tableValueChanged = false;
						playerData.settings.ninthHandler.tableBetsValue = 0;
						betScreen.view.reset();
						break;
					}
					betScreen.markClosed();
				}
				gamescreen.saveAccount();
				gamescreen.ui.forms.closeForm(1190);

				gamescreen.checkIdle();
				break;

			case 2: // '\002'
				markClosed();
				result = Result.HANDLED;
				break;
			}
		}
		return result;
	}
}
