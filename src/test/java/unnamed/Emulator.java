package unnamed;

import org.microemu.app.Headless;

/** Starts a MIDlet in MicroEmulator without a window and drives it as a user would. */
final class Emulator {
	static GameMidlet midlet;
	static Throwable crash;

	/** Starts the MIDlet on a 240x320 screen with the record stores in memory. */
	static GameMidlet start(String midletClass) {
		return start(midletClass, "memory");
	}

	/** Starts the MIDlet with the record stores in memory or in files ("file", under user.home). */
	static GameMidlet start(String midletClass, String rms) {
		GameMidlet.instance = null;
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				crash = e;
				e.printStackTrace();
			}
		});
		Headless.main(new String[] { "--usesystemclassloader", "--rms", rms,
				"--resizableDevice", "240", "320", midletClass });
		waitFor(new Condition() {
			public boolean holds() {
				return GameMidlet.instance != null && GameMidlet.instance.started;
			}
		});
		return midlet = GameMidlet.instance;
	}

	interface Condition {
		boolean holds();
	}

	/** Waits, frame after frame, until the condition holds; fails after 20 seconds. */
	static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			synchronized (midlet == null ? Emulator.class : (Object) midlet) {
				if (condition.holds()) {
					return;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			frames(1);
		}
	}

	/** Waits until the form is the topmost one. */
	static void waitForForm(final int formId) {
		waitFor(new Condition() {
			public boolean holds() {
				GameEngine engine = Component.currentEngine;
				return engine != null && engine.dialog == null && engine.ui != null
						&& engine.ui.forms.getActiveId() == formId;
			}
		});
	}

	/** Taps the middle of a gadget of the form. */
	static void tap(Form form, int gadgetId) {
		Rect2 r = new Rect2();
		form.setWidgetBounds(gadgetId, r);
		tap(form.layout.bounds.origin.x + r.origin.x + r.size.x / 2,
				form.layout.bounds.origin.y + r.origin.y + r.size.y / 2);
	}

	/** Lets a few frames of the game run. */
	static void frames(int count) {
		try {
			Thread.sleep(40L * count);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (crash != null) {
			throw new AssertionError("the game crashed: " + crash);
		}
	}

	/** Presses a key of the phone (MIDP key codes: -1..-4 arrows, -5 fire, -6/-7 soft keys). */
	static void key(int keyCode) {
		midlet.canvas.keyPressed(keyCode);
		frames(3);
	}

	/** Taps the screen at x, y. */
	static void tap(int x, int y) {
		midlet.canvas.pointerPressed(x, y);
		midlet.canvas.pointerReleased(x, y);
		frames(3);
	}
}
