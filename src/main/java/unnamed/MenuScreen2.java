/*
 * The main game menu. Gadget 15040 opens the ItemListScreen for the player's game type. Gadget
 * 15042 opens ConnectScreen without its save gadget. Gadget 15043 launches the screen for the
 * current game type, and gadget 15045 opens a SaveScreen. Key events manage resources and state:
 * KIND_0 loads the background layer and sprite sets and computes titleX, KIND_2 enables or
 * disables the play widget, and KIND_1 releases what KIND_0 loaded. draw and drawForeground paint
 * the same frame, day or night icon and title as ConnectScreen.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class MenuScreen2 extends Form {
	/**
	 * The offset that centers sprite 700. It is set only on a KIND_0 key event, so drawForeground
	 * uses 0 until then.
	 */
	private int titleX;

	public MenuScreen2() {

	}

	public final Result load(int id, Object data) {
		super.load(id, data);
		return Result.CONTINUE;
	}

	protected final Result draw() {
		canvas.clear(65535);
		canvas.drawLayerAt(0, 0, 115, 0, 255, 0);
		((GameScreen) this.engine).placeTopSprite();
		((GameScreen) this.engine).placeBottomSprite();
		return Result.HANDLED;
	}
	
	protected final Result drawForeground() {
		if (GameScreen.isDaytime)
			canvas.drawSprite(885, 5, 5, 0, 255);
		else
			canvas.drawSprite(886, 5, 5, 0, 255);
		
		canvas.drawSprite(700, this.titleX, 60, 0, 255);
		return Result.HANDLED;
	}

	protected final Result onKey(KeyEvent event) {
		// Layer 0 and sprite set 3 are loaded here and released under KIND_1. Only one of sets 15
		// and 16 is loaded, chosen by GameScreen.isDaytime.
		if (event.key == KeyCode.KIND_0) {
			canvas.loadLayer(0);
			canvas.loadSpriteSet(3);
			this.titleX = (canvas.getImageWidth() - TileLayer.spriteWidth(700)) / 2;
			if (GameScreen.isDaytime) {
				canvas.loadSpriteSet(15);
			} else {
				canvas.loadSpriteSet(16);
			}

		}

		if (event.key == KeyCode.KIND_2) {
			PlayerData playerData = (PlayerData) this.engine.ui.forms
					.findForm(1190);

			// Most game types need level 1 reached; type 10 is always playable
			if ((playerData.gameType == 0 || playerData.gameType == 1 || playerData.gameType == 7
					|| playerData.gameType == 2 || playerData.gameType == 8 || playerData.gameType == 3
					|| playerData.gameType == 5) && playerData.isLevelReached(1)) {
				this.setWidgetFlag(15043, true);
			} else if (playerData.gameType == 10) {
				this.setWidgetFlag(15043, true);
			} else {
				this.setWidgetFlag(15043, false);
			}
		}

		if (event.key == KeyCode.KIND_1) {
			// Both day and night sets are released, whichever one KIND_0 loaded.
			canvas.releaseSpriteSet(15);
			canvas.releaseSpriteSet(16);
			canvas.releaseLayer(0);
			canvas.releaseSpriteSet(3);
		}
		// Every key event reports HANDLED.
		return Result.HANDLED;
	}

	protected final Result handleMessage(Notification notification) {
		Result result = Result.UNHANDLED;
		switch (notification.command) {
			case 1072 : {
				this.widgetTree.onSelect(13, true);
				this.engine.sound.play(4035);
				break;
			}

			case 1076 : {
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
		BoardHost board;
		board = this.engine.ui;
		PlayerData playerData = (PlayerData) board.forms.findForm(1190);
		Form itemList;
		switch (event.gadgetId) {
			case 15040 : {
				itemList = new ItemListScreen();
				// Integer 1045 becomes the list's menu id through its load. setup runs after the
				// push, using the game type as the table group. That group must have entries in
				// the table.
				board.forms.pushForm(1180, itemList,
						new Integer(1045));
				((ItemListScreen) itemList).setup(playerData.gameType, 0);
				result = Result.HANDLED;
				break;
			}

			case 15042 : {
				result = Result.HANDLED;
				// Boolean.FALSE makes ConnectScreen remove its gadget 1300.
				this.engine.ui.forms.pushForm(1075, new ConnectScreen(), Boolean.FALSE);
				break;
			}

			case 15043 : {
				// Types 2 and 7 open the same screen under form id 9010. Types with no case push
				// nothing, but still report HANDLED.
				switch (playerData.gameType) {
					case 0 : {
						board.forms.pushForm(2010,
								new CardCountController(), null);
						break;
					}

					case 1 : {
						board.forms.pushForm(3020,
								new FrameTwoController(), null);
						break; 
					}

					case 2 :
						board.forms.pushForm(9010,
								new ToggleSlotScreen(), null);
						break;

					case 3 : {
						board.forms.pushForm(5200,
								new BetController(), null);
						break;
					}
					case 5 :
						board.forms.pushForm(7040,
								new BetSelectionScreen(), null);
						break;

					case 7 :
						board.forms.pushForm(9010,
								new ToggleSlotScreen(), null);
						break;

					case 8 :
						board.forms.pushForm(10010,
								new SingleToggleScreen(), null);
						break;

					case 10 :
						board.forms.pushForm(12008, new OptionsScreen(), null);
						break;

					default :
						break;
				}

				result = Result.HANDLED;
				break;
			}

			case 15045 : {
				board.forms.pushForm(1220, new SaveScreen(), null);
				result = Result.HANDLED;
				break;
			}

			default :
				break;
		}
		return result;
	}
}
