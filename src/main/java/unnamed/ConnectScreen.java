/*
 * A settings screen for sound and animation. On load it reads one game's animation flag into
 * checkbox widget 1250 and centers title sprite 700. Changing widget 1250 copies the new value
 * into the settings of every game. Widget 1043 mutes or unmutes sound and music together. Gadget
 * 1300 opens a SaveScreen, and it is removed when the load data is Boolean.FALSE. draw paints the
 * background and frame sprites, then drawForeground draws a day or night icon and the title at the
 * offset computed in load.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;
import com.drarolix.AwCs.HandlerRegistry;

public final class ConnectScreen extends Form {
	/**
	 * Left edge that centers sprite 700 on the canvas. It is set in load and read by
	 * drawForeground.
	 */
	private int titleX;

	public ConnectScreen() {

	}

	public final Result load(int id, Object data) {
		super.load(id, data);
		FormManager formManager;
		PlayerData player;
		HandlerRegistry settings;

		formManager = (FormManager) this.lookup(14);
		player = (PlayerData) formManager.findForm(1190);
		settings = player.settings;

		// Integer division rounds down. For example, a canvas 240 wide with a sprite 100 wide
		// gives (240 - 100) / 2 = 70.
		this.titleX = (canvas.getImageWidth() - TileLayer.spriteWidth(700)) / 2;
		// Only baccarat's flag is read. Case 1250 in onEvent writes one value into every game, so
		// any one of them reflects the checkbox.
		this.setWidgetValue(1250, ((settings.baccarat.animations ? 1 : 0)));
		// data must be non-null here, because equals is called on it. MenuScreen2 passes
		// Boolean.FALSE, which hides gadget 1300.
		if (data.equals(Boolean.FALSE)) {
			this.removeGadget(1300);
		}

		return Result.CONTINUE;
	}

	protected final Result onKey(KeyEvent event) {
		Result result;
		result = Result.UNHANDLED;
		if (event.key == KeyCode.KIND_0) {
			// Widget 1043 shows 1 while sound plays and 0 while it is muted. This matches onEvent,
			// where a value of 0 mutes.
			this.setWidgetValue(1043, this.engine.sound.isSoundMuted() ? 0 : 1);
			result = Result.HANDLED;
		}

		return result;
	}

	protected final Result handleMessage(Notification notification) {
		Result result = Result.UNHANDLED;
		switch (notification.command) {
			// Selects node 13 and plays the click sound, but still returns UNHANDLED.
			case 1072 : {
				this.widgetTree.onSelect(13, true);
				this.engine.sound.play(4035);
				break;
			}

			case 1073 : {
				this.markClosed();
				this.engine.sound.play(4035);
				result = Result.HANDLED;
				break;
			}

			default :
				break;
		}
		return result;
	}

	public final Result onEvent(PointEvent event) {
		Result result = Result.UNHANDLED;
		GameScreen screen = (GameScreen) this.lookup(1);

		HandlerRegistry settings = ((PlayerData) screen.ui.forms
				.findForm(1190)).settings;
		screen.ui.forms.findForm(1190);
		screen.ui.forms.findForm(1010);

		ValueEvent valueEvent;
		Form saveScreen;
		switch (event.gadgetId) {
			case 1043 : {
				valueEvent = (ValueEvent) event;
				// A value of 0 mutes both channels and any other value unmutes both, so sound and
				// music cannot be set apart here.
				this.engine.sound.setSoundMuted(valueEvent.value == 0);
				this.engine.sound.setMusicMuted(valueEvent.value == 0);
				result = Result.HANDLED;
				break;

			}

			case 1250 : {

				// Each line reads widget 1250 again. A value of 1 gives true and any other value
				// gives false, for all eleven games.
				settings.baccarat.animations = this.getWidgetValue(1250) == 1;
				settings.blackjack.animations = this.getWidgetValue(1250) == 1;
				settings.craps.animations = this.getWidgetValue(1250) == 1;
				settings.derby.animations = this.getWidgetValue(1250) == 1;
				settings.roulette.animations = this.getWidgetValue(1250) == 1;
				settings.slots.animations = this.getWidgetValue(1250) == 1;
				settings.texasHoldem.animations = this.getWidgetValue(1250) == 1;
				settings.texasHoldemNl.animations = this.getWidgetValue(1250) == 1;
				settings.threeCardPoker.animations = this.getWidgetValue(1250) == 1;
				settings.videoKeno.animations = this.getWidgetValue(1250) == 1;
				settings.videoPoker.animations = this.getWidgetValue(1250) == 1;

				result = Result.HANDLED;
				break;
			}

			case 1300 : {
				saveScreen = new SaveScreen();
				// The form is pushed with Integer 1300 as its data. Its title, widget 20 and menu
				// are then set on the instance that was just pushed. result stays UNHANDLED for
				// this case.
				this.engine.ui.forms.pushForm(1005, saveScreen,
						new Integer(1300));
				saveScreen.setTitleResource(2122);
				saveScreen.setWidgetValue(20, 2398);
				saveScreen.setMenuId(1040);
				break;
			}

			default :
				// Gadgets not listed return UNHANDLED at once.
				return result;
		}
		return result;
	}

	protected final Result draw() {
		canvas.clear(65535);
		canvas.drawLayerAt(0, 0, 115, 0, 255, 0);
		((GameScreen) this.engine).placeTopSprite();
		((GameScreen) this.engine).placeBottomSprite();
		return Result.HANDLED;
	}

	protected final Result drawForeground() {
		if (GameScreen.isDaytime) {
			canvas.drawSprite(885, 5, 5, 0, 255);
		} else {
			canvas.drawSprite(886, 5, 5, 0, 255);
		}

		canvas.drawSprite(700, this.titleX, 60, 0, 255);
		return Result.HANDLED;
	}
}
