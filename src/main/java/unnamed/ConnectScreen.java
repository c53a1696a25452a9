package unnamed;

import com.drarolix.AwCs.GameScreen;
import com.drarolix.AwCs.HandlerRegistry;

public final class ConnectScreen extends Form {
	private int offsetX4;

	public ConnectScreen() {

	}

	public final Result load(int id, Object data) {
		super.load(id, data);
		FormManager formManager;
		PlayerData retrievedForm;
		HandlerRegistry settings;

		formManager = (FormManager) this.getForm(14);
		retrievedForm = (PlayerData) formManager.findForm(1190);
		settings = retrievedForm.settings;

		this.offsetX4 = (renderer.getWidth() - TileLayer.spriteWidth(700)) / 2;
		this.setWidgetSize(1250, ((settings.firstHandler.enabled ? 1 : 0)));
		if (data.equals(Boolean.FALSE)) {
			this.setOffset(1300);
		}

		return Result.CONTINUE;
	}

	protected final Result handleEvent(KeyEvent event) {
		Result result;
		result = Result.UNHANDLED;
		if (event.key == KeyCode.KIND_0) {
			this.setWidgetSize(1043, this.animator.isEnabled() ? 0 : 1);
			result = Result.HANDLED;
		}

		return result;
	}

	public final Result handleCommand(Notification notification) {
		Result result = Result.UNHANDLED;
		switch (notification.command) {
			case 1072 : {
				this.widgetTree.onSelect(13, true);
				this.animator.playSound(4035);
				break;
			}

			case 1073 : {
				this.markClosed();
				this.animator.playSound(4035);
				result = Result.HANDLED;
				break;
			}

			default :
				break;
		}
		return result;
	}

	public final Result handleMessage(PointEvent event) {
		Result result = Result.UNHANDLED;
		GameScreen screen = (GameScreen) this.getForm(1);

		HandlerRegistry settings = ((PlayerData) screen.board.formStack
				.findForm(1190)).settings;
		screen.board.formStack.findForm(1190);
		screen.board.formStack.findForm(1010);

		ValueEvent valueEvent;
		Form saveScreen;
		switch (event.x) {
			case 1043 : {
				valueEvent = (ValueEvent) event;
				this.animator.setSound(valueEvent.value == 0);
				this.animator.setMusic(valueEvent.value == 0);
				result = Result.HANDLED;
				break;

			}

			case 1250 : {

				settings.firstHandler.enabled = this.getWidgetValue(1250) == 1;
				settings.secondHandler.enabled = this.getWidgetValue(1250) == 1;
				settings.thirdHandler.enabled = this.getWidgetValue(1250) == 1;
				settings.fourthHandler.enabled = this.getWidgetValue(1250) == 1;
				settings.fifthHandler.enabled = this.getWidgetValue(1250) == 1;
				settings.sixthHandler.enabled = this.getWidgetValue(1250) == 1;
				settings.seventhHandler.enabled = this.getWidgetValue(1250) == 1;
				settings.eighthHandler.enabled = this.getWidgetValue(1250) == 1;
				settings.ninthHandler.enabled = this.getWidgetValue(1250) == 1;
				settings.tenthHandler.enabled = this.getWidgetValue(1250) == 1;
				settings.eleventhHandler.enabled = this.getWidgetValue(1250) == 1;

				result = Result.HANDLED;
				break;
			}

			case 1300 : {
				saveScreen = new SaveScreen();
				this.engine.board.formStack.pushForm(1005, saveScreen,
						new Integer(1300));
				saveScreen.setTitleResource(2122);
				saveScreen.setWidgetSize(20, 2398);
				saveScreen.setMenuId(1040);
				break;
			}

			default :
				return result;
		}
		return result;
	}

	protected final Result draw() {
		renderer.fillScreen(65535);
		renderer.drawSprite(0, 0, 115, 0, 255, 0);
		((GameScreen) this.engine).placeTopSprite();
		((GameScreen) this.engine).placeBottomSprite();
		return Result.HANDLED;
	}

	protected final Result drawStatus() {
		if (GameScreen.isDaytime) {
			renderer.drawImage(885, 5, 5, 0, 255);
		} else {
			renderer.drawImage(886, 5, 5, 0, 255);
		}

		renderer.drawImage(700, this.offsetX4, 60, 0, 255);
		return Result.HANDLED;
	}
}
