package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class HelpScreen extends Form {

	protected final Result draw() {
		renderer.fillScreen(65535);
		renderer.drawSprite(0, 0, 115, 0, 255, 0);
		((GameScreen) this.engine).placeTopSprite();
		return Result.HANDLED;
	}

	protected final Result handleEvent(KeyEvent event) {
		if (event.key == KeyCode.KIND_0) {
			String separator = "\n \n";
			StringBuffer buffer = new StringBuffer();
			String text;
			if (((GameScreen) this.engine).isDemo()) {
				text = messages.getString(2487);
				buffer.append(text + separator);
			}

			text = messages.getString(2480);
			buffer.append(text + separator);
			if (this.engine.isInForeground()) {
				text = messages.getString(2482);
				buffer.append(text + separator);
			} else {
				text = messages.getString(2481);
				buffer.append(text + separator);
			}

			text = messages.getString(2483);
			buffer.append(text + separator);
			String buySetup = this.engine.getOwner().getSetting("C2M-BuySetup");
			if (((GameScreen) this.engine).isDemo() && buySetup != null
					&& buySetup.indexOf("menu") != -1
					&& ((GameScreen) this.engine).getUrl() != null) {
				text = messages.getString(2485);
				buffer.append(text + separator);
			} else if (buySetup != null && buySetup.indexOf("menu") != -1
					&& ((GameScreen) this.engine).getUrl() != null) {
				text = messages.getString(2484);
				buffer.append(text + separator);
			}

			text = messages.getString(2486);
			buffer.append(text);
			this.setWidgetText(1105, buffer.toString());
			this.setWidgetTexts(1105, "#n", String.valueOf(24));
			String label;
			if ((label = ((GameScreen) this.engine).getLabel()) != null) {
				this.setWidgetTexts(1105, "#a", label);
				this.setWidgetTexts(1105, "#b", label);
			} else if (((GameScreen) this.engine).isDemo()) {
				this.setWidgetTexts(1105, "#a",
						messages.getString(1114));
				this.setWidgetTexts(1105, "#b",
						messages.getString(1114));
			} else {
				this.setWidgetTexts(1105, "#a",
						messages.getString(1113));
				this.setWidgetTexts(1105, "#b",
						messages.getString(1113));
			}
		}

		return Result.HANDLED;
	}

	protected final Result handleCommand(Notification notification) {
		Result result = Result.UNHANDLED;
		if (notification.type == Mode.OFF) {
			switch (notification.command) {
				case 1073 : {
					this.markClosed();
					result = Result.HANDLED;
					break;
				}

				default :
					break;
			}
		}

		if (result == Result.HANDLED) {
			this.animator.playSound(4035);
		}

		return result;
	}
}
