package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The screen the MIDlet shows. Its thread starts the game once and then runs
 * one frame after the other; keys and the pointer reach the game as the
 * characters and pointer actions the forms test.
 */
final class GameCanvas extends Canvas implements Runnable {
	/** Set when the screen was shown or hidden; the frame thread passes it on. */
	static boolean switching;

	private GameMidlet midlet;
	private Thread thread;
	private boolean shown;
	private Bitmap buffer;
	private Fonts fonts;

	GameCanvas(GameMidlet midlet) {
		this.midlet = midlet;
	}

	public final void run() {
		Result result = midlet.loadSettings();
		if (result.isError()) {
			midlet.showError(result);
			return;
		}
		// Set only after the settings loaded without error.
		midlet.started = true;
		while (true) {
			if (switching) {
				// Holds the midlet lock, the same lock the key and pointer handlers take.
				synchronized (midlet) {
					midlet.onShownChanged(shown);
				}
			}
			midlet.runFrame();
			repaint();
			serviceRepaints();
			try {
				// About 30 ms plus the frame's own time per frame; an interrupt ends the thread.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected final void paint(Graphics g) {
		// Nothing is drawn until createBuffer has run.
		if (buffer != null) {
			g.drawImage(buffer.image, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected final void showNotify() {
		shown = true;
		// The first show starts the frame thread; later shows only set switching.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		} else {
			switching = true;
		}
	}

	protected final void hideNotify() {
		shown = false;
		switching = true;
	}

	protected final void keyPressed(int keyCode) {
		char key;
		if (keyCode >= ' ') {
			key = (char) keyCode;
		} else if (keyCode == -6) {
			key = '\ue006';
		} else if (keyCode == -7) {
			key = '\ue007';
		} else if (keyCode == -8) {
			key = '\b';
		} else {
			// Other keys go through their game action; a key with none is dropped.
			switch (getGameAction(keyCode)) {
			case UP:
				key = '\ue001';
				break;
			case DOWN:
				key = '\ue002';
				break;
			case LEFT:
				key = '\ue003';
				break;
			case RIGHT:
				key = '\ue004';
				break;
			case FIRE:
				key = '\r';
				break;
			default:
				return;
			}
		}
		synchronized (midlet) {
			midlet.onCharKey(key);
		}
	}

	protected final void pointerPressed(int x, int y) {
		synchronized (midlet) {
			midlet.onPointerAction(PointerAction.PRESS, x, y);
		}
	}

	protected final void pointerDragged(int x, int y) {
		synchronized (midlet) {
			midlet.onPointerAction(PointerAction.DRAG, x, y);
		}
	}

	protected final void pointerReleased(int x, int y) {
		synchronized (midlet) {
			midlet.onPointerAction(PointerAction.RELEASE, x, y);
		}
	}

	/** Makes the back buffer the game draws into. */
	final Bitmap createBuffer(int width, int height) {
		buffer = new Bitmap(width, height);
		// Each new buffer gets a new Fonts.
		fonts = new Fonts(buffer, this);
		return buffer;
	}

	final Rect2 getBounds() {
		return new Rect2(0, 0, getWidth(), getHeight());
	}

	final Fonts getFonts() {
		return fonts;
	}

	final Bitmap getBuffer() {
		return buffer;
	}
}
