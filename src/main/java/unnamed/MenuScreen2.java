package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class MenuScreen2 extends Form {
	private int offsetX5;

	public MenuScreen2() {

	}

	public final Result load(int id, Object data) {
		super.load(id, data);
		return Result.CONTINUE;
	}

	protected final Result draw() {
		renderer.fillScreen(65535);
		renderer.drawSprite(0, 0, 115, 0, 255, 0);
		((GameScreen) this.engine).placeTopSprite();
		((GameScreen) this.engine).placeBottomSprite();
		return Result.HANDLED;
	}
	
	protected final Result drawStatus() {
		if (GameScreen.isDaytime)
			renderer.drawImage(885, 5, 5, 0, 255);
		else
			renderer.drawImage(886, 5, 5, 0, 255);
		
		renderer.drawImage(700, this.offsetX5, 60, 0, 255);
		return Result.HANDLED;
	}

	protected final Result handleEvent(KeyEvent event) {
		if (event.key == KeyCode.KIND_0) {
			renderer.loadSprite(0);
			renderer.loadImage(3);
			this.offsetX5 = (renderer.getWidth() - TileLayer.spriteWidth(700)) / 2;
			if (GameScreen.isDaytime) {
				renderer.loadImage(15);
			} else {
				renderer.loadImage(16);
			}

		}

		if (event.key == KeyCode.KIND_2) {
			PlayerData playerData = (PlayerData) this.engine.board.formStack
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
			renderer.unloadImage(15);
			renderer.unloadImage(16);
			renderer.unloadSprite(0);
			renderer.unloadImage(3);
		}
		return Result.HANDLED;
	}

	public final Result handleCommand(Notification notification) {
		Result result = Result.UNHANDLED;
		switch (notification.command) {
			case 1072 : {
				this.widgetTree.onSelect(13, true);
				this.animator.playSound(4035);
				break;
			}

			case 1076 : {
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
		Board board;
		board = this.engine.board;
		PlayerData playerData = (PlayerData) board.formStack.findForm(1190);
		Form itemList;
		switch (event.x) {
			case 15040 : {
				itemList = new ItemListScreen();
				board.formStack.pushForm(1180, itemList,
						new Integer(1045));
				((ItemListScreen) itemList).setup(playerData.gameType, 0);
				result = Result.HANDLED;
				break;
			}

			case 15042 : {
				result = Result.HANDLED;
				this.engine.board.formStack.pushForm(1075, new ConnectScreen(), Boolean.FALSE);
				break;
			}

			case 15043 : {
				switch (playerData.gameType) {
					case 0 : {
						board.formStack.pushForm(2010,
								new CardCountController(), null);
						break;
					}

					case 1 : {
						board.formStack.pushForm(3020,
								new FrameTwoController(), null);
						break; 
					}

					case 2 :
						board.formStack.pushForm(9010,
								new ToggleSlotScreen(), null);
						break;

					case 3 : {
						board.formStack.pushForm(5200,
								new BetController(), null);
						break;
					}
					case 5 :
						board.formStack.pushForm(7040,
								new BetSelectionScreen(), null);
						break;

					case 7 :
						board.formStack.pushForm(9010,
								new ToggleSlotScreen(), null);
						break;

					case 8 :
						board.formStack.pushForm(10010,
								new SingleToggleScreen(), null);
						break;

					case 10 :
						board.formStack.pushForm(12008, new OptionsScreen(), null);
						break;

					default :
						break;
				}

				result = Result.HANDLED;
				break;
			}

			case 15045 : {
				board.formStack.pushForm(1220, new SaveScreen(), null);
				result = Result.HANDLED;
				break;
			}

			default :
				break;
		}
		return result;
	}
}
