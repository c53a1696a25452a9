package unnamed;

public abstract class GameView extends GameMidlet {
	private GameEngine game = null;
	public final Result loadSettings() {
		Result result;
		super.loadSettings();
		game = createGame();
		if ((result = game.start()).isError()) return result;
		if (!super.settings.node.initialized) {
			if ((result = Result.NOT_HANDLED).isError()) return result;
			super.settings.node.initialized = true;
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
	public final synchronized Result onBackPressed() {
		Result result = null;
		GameEngine pad;
		if (game != null) {
			if (!(result = game.tick()).isError() && getImage() != null) {
				if ((pad = game).dialog == null && !pad.quitRequested
						&& pad.board != null && pad.timer != null) {
					pad.timer.beginFrame();
					pad.timer.clear();
					pad.board.manager.draw();
					pad.timer.drawOverlay();
					pad.timer.flush();
				}
			}
		}
		return Result.OK;
	}
	protected final Result onObjectEvent(PointerAction action, int x,
			int y) {
		return (game != null ? (game.dialog == null ? (game.board == null ? Result.NOT_HANDLED
				: game.board.manager.onPointer(action, x, y)) : Result.NOT_HANDLED) : Result.NOT_HANDLED);
	}
	protected final Result onCharKey(char key) {
		if (game != null && game.dialog == null && !game.restartRequested) {
			boolean navigation = false;
			if (key == '\ue001' || key == '\ue002' || key == '\ue003' || key == '\ue004' || key == '\r' || key == '\t'
					|| key == '\ufffd' || key == '\ue006' || key == '\ue007' || key == '\ufffd' || key == '\ufffd'
					|| key == '\u0010') {
				navigation = true;
			}
			if (game.board != null) {
				BoardHost board = game.board;
				Result result;
				if ((result = board.manager.onKey(key, 0, navigation)) == Result.NOT_HANDLED && key == '\u001b') {
					// an unhandled escape key quits
					((GameEngine) board.findByType(1)).quitRequested = true;
					result = Result.HANDLED;
				}
				return result;
			}
		}
		return Result.NOT_HANDLED;
	}
	protected final Result onExit(boolean active) {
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
