/*
 * Builds the help text when a KIND_0 key event arrives. The text is made of string resources
 * joined with blank lines: a demo intro if the engine is a demo, a general paragraph, a pointer or
 * key paragraph, another fixed paragraph, an optional purchase paragraph, and a closing one. The
 * placeholders are then replaced. #n becomes 24, and #a and #b become the engine label or a
 * default string. Notification 1073 of type OFF closes the form with a click sound.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class HelpScreen extends Form {

	protected final Result draw() {
		canvas.clear(65535);
		canvas.drawLayerAt(0, 0, 115, 0, 255, 0);
		((GameScreen) this.engine).placeTopSprite();
		return Result.HANDLED;
	}

	protected final Result onKey(KeyEvent event) {
		if (event.key == KeyCode.KIND_0) {
			// Each paragraph except the last is followed by this blank-line separator.
			String separator = "\n \n";
			StringBuffer buffer = new StringBuffer();
			String text;
			if (((GameScreen) this.engine).isDemo()) {
				text = Resources.getString(2487);
				buffer.append(text + separator);
			}

			text = Resources.getString(2480);
			buffer.append(text + separator);
			if (this.engine.hasPointer()) {
				text = Resources.getString(2482);
				buffer.append(text + separator);
			} else {
				text = Resources.getString(2481);
				buffer.append(text + separator);
			}

			text = Resources.getString(2483);
			buffer.append(text + separator);
			String buySetup = this.engine.getOwner().getProperty("C2M-BuySetup");
			// Both branches need the buy-setup property to contain "menu" and a non-null URL. A
			// demo gets string 2485, and only a non-demo gets 2484. If neither condition holds, no
			// paragraph is added.
			if (((GameScreen) this.engine).isDemo() && buySetup != null
					&& buySetup.indexOf("menu") != -1
					&& ((GameScreen) this.engine).getUrl() != null) {
				text = Resources.getString(2485);
				buffer.append(text + separator);
			} else if (buySetup != null && buySetup.indexOf("menu") != -1
					&& ((GameScreen) this.engine).getUrl() != null) {
				text = Resources.getString(2484);
				buffer.append(text + separator);
			}

			text = Resources.getString(2486);
			buffer.append(text);
			this.setWidgetText(1105, buffer.toString());
			this.setWidgetTexts(1105, "#n", String.valueOf(24));
			String label;
			// A non-null engine label fills #a and #b. Otherwise a demo uses string 1114 and the
			// full version uses 1113.
			if ((label = ((GameScreen) this.engine).getLabel()) != null) {
				this.setWidgetTexts(1105, "#a", label);
				this.setWidgetTexts(1105, "#b", label);
			} else if (((GameScreen) this.engine).isDemo()) {
				this.setWidgetTexts(1105, "#a",
						Resources.getString(1114));
				this.setWidgetTexts(1105, "#b",
						Resources.getString(1114));
			} else {
				this.setWidgetTexts(1105, "#a",
						Resources.getString(1113));
				this.setWidgetTexts(1105, "#b",
						Resources.getString(1113));
			}
		}

		// Every key event reports HANDLED, whether or not it is KIND_0.
		return Result.HANDLED;
	}

	protected final Result handleMessage(Notification notification) {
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

		// The click sound plays only when the notification closed the form.
		if (result == Result.HANDLED) {
			this.engine.sound.play(4035);
		}

		return result;
	}
}
