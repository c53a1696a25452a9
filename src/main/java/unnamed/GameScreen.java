package unnamed;

public class GameScreen extends BetScreen2 {
	private com.drarolix.AwCs.VideoPokerEngine app;
	public GameScreen() {
		app = (com.drarolix.AwCs.VideoPokerEngine) Env.getEngine();
		setName("frmvp");
	}
	public final Result load(int id, Object data) {
		app = (com.drarolix.AwCs.VideoPokerEngine) findByType(1);
		super.load(id, data);
		view = new VideoPokerGame(this);
		view.initGame();
		updateButtons();
		setControlValue(((VideoPokerGame) view).screen, 1);
		setControlText(12003, "1");
		return Result.OK;
	}
	final void updateButtons() {
		setControlEnabled(12006, true);
		setControlEnabled(12007, true);
		switch (((PlayerData) app.board.manager.getForm(1190)).level) {
			case 0:
				setControlEnabled(12006, false);
				// level 0 also disables 12007
			case 1:
			case 2:
				setControlEnabled(12007, false);
				break;
			default:
				break;
		}
		setControlValue(((VideoPokerGame) view).screen, 1);
	}
	public final Result onTouch(PointerEvent event) {
		if(view != null) { 
			return view.handlePointer(event);
		} else {
			return Result.NOT_HANDLED;
		}
	}
	public final Result onCommand(PointEvent event) {
		if(view != null) {
			return view.handleCommand(event);
		} else {
			return Result.NOT_HANDLED;
		}
	}
	public final Result onKey(CharEvent event) {
		if (view != null) {
			VideoPokerGame game = ((VideoPokerGame) view);
			switch (game.state) {
				case 2:
					switch (event.ch) {
					case '1':
						game.hand[0].toggleHeld();
						break;
					case '2':
						game.hand[1].toggleHeld();
						break;
					case '3':
						game.hand[2].toggleHeld();
						break;
					case '4':
						game.hand[3].toggleHeld();
						break;
					case '5':
						game.hand[4].toggleHeld();
						break;
					case '\r':
					case '\ue006':
						if (game.dealPending) {
							game.hand[game.focusIndex].toggleHeld();
						}
						break;
					case '\ue001':
					case '\ue002':
						if (game.dealPending) {
							game.dealPending = false;
							game.hand[game.focusIndex].setSelected(false);
							((GameScreen) game.view).setOverlay(true);
						} else {
							game.dealPending = true;
							game.hand[game.focusIndex].setSelected(true);
							((GameScreen) game.view).setOverlay(false);
						}
						break;
					case '\ue003':
						if (game.dealPending) {
							game.hand[game.focusIndex].setSelected(false);
							if(game.focusIndex == 0) {
								game.focusIndex = 5;
							}
							game.focusIndex--;
							game.hand[game.focusIndex].setSelected(true);
						}
						break;
					case '\ue004':
						if (game.dealPending) {
							game.hand[game.focusIndex].setSelected(false);
							game.focusIndex++;
							if(game.focusIndex >= 5) {
								game.focusIndex = 0;
							}
							game.hand[game.focusIndex].setSelected(true);
						}
						break;
					}
					break;
				case 4:
					game.winAmount = game.lastWin;
					break;
			}
			return Result.NOT_HANDLED;
		} else {
			return Result.NOT_HANDLED;
		}
	}
	public final Result onAction(KeyEvent event) {
		Result result = super.onAction(event);
		if (event.code == (KeyCode.MENU_OPENED)) {
			gadgets.hide(120);
			gadgets.disable(98);
			gadgets.disable(130);
			gadgets.lock(135);
			result = Result.HANDLED;
		}
		if (event.code == (KeyCode.MENU_CLOSED)) {
			gadgets.show(120);
			gadgets.enable(98);
			gadgets.enable(130);
			gadgets.unlock(135);
			result = Result.HANDLED;
		}
		if (event.code == (KeyCode.SHOWN)) {
			gadgets.hide(120);
			gadgets.disable(98);
			gadgets.disable(130);
			gadgets.lock(135);
			setControlValue(((VideoPokerGame) view).screen, 1);
			updateButtons();
		} 
		if (event.code == (KeyCode.CHANGED)) {
			updateButtons();
		}
		return result;
	}
	public final void setOverlay(boolean visible) {
		if (visible) {
			softKeys.setCommand(12002);
		} else {
			softKeys.setCommand(11);
		}
	}
	public final int getPayout() {
		return 10;
	}
	protected final Result restoreState(SettingsNode node) {
		return super.restoreState(node);
	}
}
