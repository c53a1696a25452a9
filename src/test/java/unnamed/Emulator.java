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
		// The old MIDlet's game is nulled under its lock, so it runs no frame against the engine
		// state shared with the new one.
		if (midlet instanceof GameView) { // the game started before runs no more frames
			try {
				java.lang.reflect.Field game = GameView.class.getDeclaredField("game");
				game.setAccessible(true);
				synchronized (midlet) {
					game.set(midlet, null);
				}
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		GameMidlet.instance = null;
		// A crash on any game thread is kept here; frames() then fails the test with it.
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

	/** A private field of one of the game's objects. */
	static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the game, takes English and the sound on: the title shows. */
	static void startToTitle() {
		start("com.drarolix.AwCs.JMEMain");
		waitForForm(1400);
		key(-6);
		waitForForm(1040);
		key(-6);
		waitForForm(1000);
	}

	/**
	 * From the title, opens the game at this place of the game choice (0 derby, 1 slots, 2 video
	 * poker, 3 keno, 4 craps, 5 roulette, 6 baccarat, 7 blackjack, 8 three card poker, 9 hold'em,
	 * 10 hold'em no limit) and closes its first-play instructions: the game's form shows.
	 */
	static Form launch(int place, final int formId) {
		// Fire opens the game choice; after it, the soft key -7 closes the first-play
		// instructions.
		key(-5);
		waitForForm(1320);
		for (int i = 0; i < place; i++) {
			key(-2);
		}
		key(-5);
		waitForForm(1180);
		key(-7);
		waitForForm(formId);
		return Component.getFormManager().findForm(formId);
	}

	/** The player's profile: wallet, stats, trophies, settings. */
	static PlayerData player() {
		return (PlayerData) Component.getFormManager().findForm(1190);
	}

	interface Condition {
		boolean holds();
	}

	/** Waits, frame after frame, until the condition holds; fails after 30 seconds. */
	static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// The condition is checked under the MIDlet's lock, between frames. Before any MIDlet
			// exists, the class serves as the lock.
			synchronized (midlet == null ? Emulator.class : (Object) midlet) {
				if (condition.holds()) {
					return;
				}
			}
			// The condition is checked before the time limit, so one that holds just at the
			// deadline still passes.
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
				return engine != null && engine.progress == null && engine.ui != null
						&& engine.ui.forms.getActiveId() == formId;
			}
		});
	}

	/** Taps the middle of a gadget of the form. */
	static void tap(Form form, int gadgetId) {
		Rect2 r = new Rect2();
		form.getWidgetBounds(gadgetId, r);
		// Gadget bounds are relative to the form's layout. A form at (0, 40) and a 60x30 gadget at
		// (10, 20) give a tap at (40, 75).
		tap(form.layout.bounds.origin.x + r.origin.x + r.size.x / 2,
				form.layout.bounds.origin.y + r.origin.y + r.size.y / 2);
	}

	/** Lets a few frames of the game run (a frame advances the engine's clock). */
	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			GameEngine engine = Component.currentEngine;
			// Without an engine or a clock, the tick stays 0 and the loop below sleeps once.
			int tick = engine != null && engine.clock != null ? engine.clock.lastTick : 0;
			long end = System.currentTimeMillis() + 2000;
			do {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			} while (engine != null && engine.clock != null && engine.progress == null
					&& engine.clock.lastTick == tick && System.currentTimeMillis() < end);
			if (crash != null) {
				throw new AssertionError("the game crashed: " + crash);
			}
		}
	}

	/** Presses a key of the phone (MIDP key codes: -1..-4 arrows, -5 fire, -6/-7 soft keys). */
	static void key(int keyCode) {
		midlet.canvas.keyPressed(keyCode);
		// Three frames let the game handle the press before the next step reads its state.
		frames(3);
	}

	/** Taps the screen at x, y. */
	static void tap(int x, int y) {
		midlet.canvas.pointerPressed(x, y);
		midlet.canvas.pointerReleased(x, y);
		frames(3);
	}
}
