/*
 * Video poker form. On load it creates and starts a VideoPokerGame view and sets the bet widget to
 * 1. Pointer and point events are forwarded to that view. In the hold state, keys 1 to 5 toggle
 * hold on the matching card, and navigation keys switch a keyboard focus mode and move a selection
 * highlight around the five cards with wraparound. Some key kinds release or reload canvas
 * resources, and updateButtons enables two widgets according to the player's level.
 */
package unnamed;

public class GameScreen extends BetScreen2 {
	private com.drarolix.AwCs.GameScreen app;
	public GameScreen() {
		app = (com.drarolix.AwCs.GameScreen) Component.getEngine();
		setName("frmvp");
	}
	public final Result load(int id, Object data) {
		// Re-fetched from the component tree before the base form loads.
		app = (com.drarolix.AwCs.GameScreen) lookup(1);
		super.load(id, data);
		view = new VideoPokerGame(this);
		view.start();
		updateButtons();
		setWidgetValue(((VideoPokerGame) view).betButton, 1);
		setWidgetText(12003, "1");
		return Result.OK;
	}
	final void updateButtons() {
		setWidgetFlag(12006, true);
		setWidgetFlag(12007, true);
		// Levels 1 and 2 clear only 12007; level 3 and above leave both widgets enabled.
		switch (((PlayerData) app.ui.forms.findForm(1190)).level) {
			case 0:
				setWidgetFlag(12006, false);
				// level 0 also disables 12007
			case 1:
			case 2:
				setWidgetFlag(12007, false);
				break;
			default:
				break;
		}
		setWidgetValue(((VideoPokerGame) view).betButton, 1);
	}
	public final Result onTouch(PointerEvent event) {
		if(view != null) { 
			return view.onTouch(event);
		} else {
			return Result.NOT_HANDLED;
		}
	}
	public final Result onEvent(PointEvent event) {
		if(view != null) {
			return view.onEvent(event);
		} else {
			return Result.NOT_HANDLED;
		}
	}
	public final Result handleKey(CharEvent event) {
		if (view != null) {
			VideoPokerGame game = ((VideoPokerGame) view);
			switch (game.state) {
				case VideoPokerGame.STATE_HOLD:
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
					// Confirm keys toggle hold only on the focused card, and only while focus mode
					// is on.
					case '\ue006':
						if (game.dealPending) {
							game.hand[game.focusIndex].toggleHeld();
						}
						break;
					// These keys switch focus mode. Entering it selects the focused card and
					// switches to menu 11; leaving it deselects the card and restores menu 12002.
					case '\ue001':
					case '\ue002':
						if (game.dealPending) {
							game.dealPending = false;
							game.hand[game.focusIndex].setSelected(false);
							game.screen.setOverlay(true);
						} else {
							game.dealPending = true;
							game.hand[game.focusIndex].setSelected(true);
							game.screen.setOverlay(false);
						}
						break;
					case '\ue003':
						if (game.dealPending) {
							game.hand[game.focusIndex].setSelected(false);
							// Moving left from 0 sets 5, then decrements to 4, so the focus wraps
							// to the last card.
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
							// Moving right from 4 gives 5, which wraps to 0.
							game.focusIndex++;
							if(game.focusIndex >= 5) {
								game.focusIndex = 0;
							}
							game.hand[game.focusIndex].setSelected(true);
						}
						break;
					}
					break;
				case VideoPokerGame.STATE_GAME_OVER:
					// In game over, any key copies the last win into the shown win amount.
					game.winAmount = game.lastWin;
					break;
			}
			// Reports NOT_HANDLED even after acting on the key.
			return Result.NOT_HANDLED;
		} else {
			return Result.NOT_HANDLED;
		}
	}
	public final Result onKey(KeyEvent event) {
		// The base result stands unless the KIND_1 or KIND_0 branch replaces it; KIND_2 does not
		// change it.
		Result result = super.onKey(event);
		if (event.key == KeyCode.KIND_1) {
			canvas.releaseLayer(120);
			canvas.releaseSpriteSet(98);
			canvas.releaseSpriteSet(130);
			canvas.releaseFont(135);
			result = Result.HANDLED;
		}
		if (event.key == KeyCode.KIND_0) {
			canvas.loadLayer(120);
			canvas.loadSpriteSet(98);
			canvas.loadSpriteSet(130);
			canvas.loadFont(135);
			result = Result.HANDLED;
		}
		if (event.key == KeyCode.KIND_2 && view != null) {
			canvas.releaseLayer(120);
			canvas.releaseSpriteSet(98);
			canvas.releaseSpriteSet(130);
			canvas.releaseFont(135);
			setWidgetValue(((VideoPokerGame) view).betButton, 1);
			updateButtons();
		} 
		if (event.key == KeyCode.KIND_8) {
			updateButtons();
		}
		return result;
	}
	public final void setOverlay(boolean visible) {
		if (visible) {
			setMenuId(12002);
		} else {
			setMenuId(11);
		}
	}
	public final int getGameType() {
		return 10;
	}
	protected final Result loadState(SettingsNode node) {
		return super.loadState(node);
	}
}
