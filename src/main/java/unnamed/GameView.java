/*
 * Application host that owns one GameEngine built by createGame. loadSettings creates and starts
 * the engine, and runFrame ticks it and then has the forms draw into the tile layer. Pointer and
 * key input reach the form manager only while no progress ticker is shown and the UI exists.
 * saveSettings stops and releases the engine before the base class saves.
 */
package unnamed;

public abstract class GameView extends GameMidlet {
	private GameEngine game = null;
	public final Result loadSettings() {
		Result result;
		super.loadSettings();
		game = createGame();
		if ((result = game.start()).isError()) return result;
		// The first-run flag is set only after the engine has started.
		if (!super.settings.values.previouslyRun) {
			if ((result = Result.NOT_HANDLED).isError()) return result;
			super.settings.values.previouslyRun = true;
		}
		return result;
	}
	protected final Result saveSettings() {
		if (game != null) {
			game.stopRequested = true;
			game.release();
			game = null;
		}
		return super.saveSettings();
	}
	public final synchronized Result runFrame() {
		Result result = null;
		GameEngine engine;
		if (game != null) {
			// Drawing is skipped when tick errors or there is no image; runFrame still returns OK.
			if (!(result = game.tick()).isError() && getImage() != null) {
				if ((engine = game).progress == null && !engine.quitRequested
						&& engine.ui != null && engine.tileLayer != null) {
					// Order matters: rectangles are built and the clip reset before the forms
					// draw, then flushed to the screen.
					engine.tileLayer.buildRects();
					engine.tileLayer.resetClip();
					engine.ui.forms.tickForms();
					engine.tileLayer.flushRects();
					engine.tileLayer.flush();
					// the next frame draws only the areas marked from now on
					engine.tileLayer.reset();
				}
			}
		}
		return Result.OK;
	}
	protected final Result onPointerAction(PointerAction action, int x,
			int y) {
		return (game != null ? (game.progress == null ? (game.ui == null ? Result.NOT_HANDLED
				: game.ui.forms.handlePointer(action, x, y)) : Result.NOT_HANDLED) : Result.NOT_HANDLED);
	}
	protected final Result onCharKey(char key) {
		// Keys are ignored during a progress ticker or a pending restart.
		if (game != null && game.progress == null && !game.restartRequested) {
			boolean navigation = false;
			// The navigation flag tells the form manager that the key moves focus rather than
			// entering text.
			if (key == '\ue001' || key == '\ue002' || key == '\ue003' || key == '\ue004' || key == '\r' || key == '\t'
					|| key == '\ufffd' || key == '\ue006' || key == '\ue007' || key == '\ufffd' || key == '\ufffd'
					|| key == '\u0010') {
				navigation = true;
			}
			if (game.ui != null) {
				BoardHost board = game.ui;
				Result result;
				if ((result = board.forms.handleKeyPress(key, 0, navigation)) == Result.NOT_HANDLED && key == '\u001b') {
					// an unhandled escape key quits
					((GameEngine) board.lookup(1)).quitRequested = true;
					result = Result.HANDLED;
				}
				return result;
			}
		}
		return Result.NOT_HANDLED;
	}
	protected final Result onFocusChanged(boolean active) {
		if (game != null)
			game.onFocus(active);
		return Result.NOT_HANDLED;
	}
	protected abstract GameEngine createGame();
	public boolean isAllowed(String name) {
		return true;
	}
	public String getProperty(String name) {
		return null;
	}
}
