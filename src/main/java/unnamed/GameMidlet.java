/*
 * Base MIDlet that owns the game canvas, the display and the option values, and leaves focus
 * handling and initial state to subclasses. loadSettings first lets the subclass set the app name,
 * then opens the matching settings store and reads the preferences node. saveSettings goes through
 * the same node, saves the store and ends the MIDlet. Showing and hiding go through
 * onShownChanged, which remembers settings.values.level while shown and restores it before focus
 * is lost. The remaining methods pass buffers, bounds, fonts and pointer support through to the
 * canvas.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet {
	public static String title;
	public static String version;
	/**
	 * Assigned in the constructor, so it refers to the most recently constructed midlet.
	 */
	protected static GameMidlet instance;
	GameCanvas canvas;
	public Options settings;
	boolean ready;
	boolean paused = false;
	boolean started = false;
	/**
	 * Level held by setStoredLevel; 0 means nothing is held.
	 */
	int storedLevel = 0;
	char lastChar;
	private Display display;
	private AppName appName;

	protected abstract Result onFocusChanged(boolean active);

	protected abstract Result createInitialState(AppName appname);

	static {
		title = "";
		version = "";
	}

	public GameMidlet() {
		settings = new Options();
		appName = new AppName();
		instance = this;
		FeatureFlags.load();
		canvas = new GameCanvas(this);
		display = Display.getDisplay(this);
	}

	protected void startApp() {
		display.setCurrent(canvas);
	}

	protected void pauseApp() {
		// Does nothing once markQuitting has set paused, or while started is false; otherwise it
		// takes the same hide path as onShownChanged(false).
		if (paused || !started)
			return;
		onShownChanged(false);
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * A nonzero level is remembered. A 0 writes the held level back into settings.values.level,
	 * when one is held and settings exist, and then clears it. Example: setStoredLevel(5) then
	 * setStoredLevel(0) leaves settings.values.level at 5 and storedLevel at 0.
	 */
	public final void setStoredLevel(int level) {
		if (level == 0) {
			if (settings != null && storedLevel != 0)
				settings.values.level = storedLevel;
			storedLevel = 0;
		} else {
			storedLevel = level;
		}
	}

	protected Result loadSettings() {
		// Runs first so a subclass can rename appName before the store name is built; with the
		// default name the store is "AwZZ-Settings".
		createInitialState(appName);
		final String storeName = appName.name + "-Settings";

		final SettingsStore store = SettingsStore.getInstance();
		// Falls back to open when load reports an error; only if both fail does the method return
		// ABORTED without touching the options.
		if (store.load(storeName, false).isError()) {
			if (store.open(storeName, false).isError()) {
				return Result.ABORTED;
			}
		}

		final Options options = settings;
		final SettingsNode node = SettingsStore.getInstance().getNode();

		final SettingsNode child = node.openChild("CTLJ", 1);
		final SettingsNode prefsNode = child.openChild("awSPrefs", 1);
		// Mode 0 is set before the reads; saveSettings makes the same calls after switching to
		// mode 1.
		prefsNode.setMode(0);
		options.values.previouslyRun = prefsNode.getBoolean("previouslyRun",
				options.values.previouslyRun, false);

		options.values.effectsMuted
                = prefsNode.getBoolean("effectsMuted", options.values.effectsMuted, false);

		options.values.effectsVolume
                = prefsNode.getInt("effectsVolume", options.values.effectsVolume, 256);

		options.values.musicMuted
                = prefsNode.getBoolean("musicMuted", options.values.musicMuted, false);

		options.values.musicVolume
                = prefsNode.getInt("musicVolume", options.values.musicVolume, 256);

		options.values.language
                = prefsNode.getInt("language", options.values.language, 1033);

		// While previouslyRun is still false, the volumes and language are forced to 256, 256 and
		// 1033, whatever the node held. previouslyRun itself is not changed here.
		if (Result.DONE.isOk() && !options.values.previouslyRun) {
			final Settings values = settings.values;
			values.effectsVolume = 256;
			values.musicVolume = 256;
			values.language = 1033;
		}

		return Result.DONE;
	}

	protected Result saveSettings() {
		final Options options = settings;
		final SettingsNode node = SettingsStore.getInstance().getNode();
		final SettingsNode child = node.openChild("CTLJ", 1);
		final SettingsNode prefsNode = child.openChild("awSPrefs", 1);
		// Same node path and keys as loadSettings, but the node is marked changed and put in mode
		// 1 first. The fallback values passed here are 0 rather than the 256 and 1033 used when
		// loading.
		prefsNode.markChanged(true);
		prefsNode.setMode(1);

		options.values.previouslyRun = prefsNode.getBoolean(
				"previouslyRun", options.values.previouslyRun, false);

		options.values.effectsMuted = prefsNode.getBoolean(
				"effectsMuted", options.values.effectsMuted, false);

		options.values.effectsVolume = prefsNode.getInt(
				"effectsVolume", options.values.effectsVolume, 0);

		options.values.musicMuted = prefsNode.getBoolean(
				"musicMuted", options.values.musicMuted, false);

		options.values.musicVolume = prefsNode.getInt(
				"musicVolume", options.values.musicVolume, 0);

		options.values.language = prefsNode.getInt(
				"language", options.values.language, 0);

		// After the store is saved the MIDlet is destroyed, so this belongs only on the way out.
		SettingsStore.getInstance().save(false);
		this.notifyDestroyed();
		return Result.DONE;
	}

	protected Result runFrame() {
		return Result.NOT_HANDLED;
	}

	protected Result onCharKey(char key) {
		return Result.NOT_HANDLED;
	}

	protected Result onPointerAction(PointerAction action, int x, int y) {
		return Result.NOT_HANDLED;
	}

	/**
	 * Shows an error alert carrying error.code. The -2 timeout is Alert.FOREVER, so the alert
	 * stays up until its OK command, and the display then returns to the canvas.
	 */
	public final Result showError(Result error) {
		// An unknown error during the game
		String detail = new StringBuffer()
                .append("This game suffered an internal error and must quit.\nIf this problem persists please contact our support team, reporting error code ")
                .append(error.code).append(".").toString();

		Alert alert = new Alert("Application Message", detail, null,
                AlertType.ERROR);
		alert.setTimeout(-2);
		alert.addCommand(new Command("OK", 4, 1));
		this.display.setCurrent(alert, canvas);
		return Result.HANDLED;
	}

	public final void markQuitting() {
		// From here on pauseApp returns early.
		paused = true;
	}

	public final Bitmap createBuffer(int width, int height) {
		return canvas.createBuffer(width, height);
	}

	public final Rect2 getScreenBounds() {
		return canvas.getBounds();
	}

	public final Fonts getFonts() {
		return canvas.getFonts();
	}

	public final Bitmap getImage() {
		return canvas.getBuffer();
	}

	public final Result onShownChanged(boolean shown) {
		final Result result;
		// When shown, focus is gained first and then a nonzero settings level is remembered. When
		// hidden, the remembered level is restored into settings before focus is lost. switching
		// is cleared on both paths.
		if (shown == true) {
			result = onFocusChanged(true);
			int storedLevel;
			if (settings != null) {
				storedLevel = settings.values.level;
			} else {
				storedLevel = 0;
			}

			if (storedLevel != 0) {
				setStoredLevel(storedLevel);
			}
		} else {
			setStoredLevel(0);
			result = onFocusChanged(false);
		}
		GameCanvas.switching = false;
		return result;
	}

	public final void setFullScreen(int mode) {
		// Any nonzero mode turns full-screen on; 0 turns it off.
		canvas.setFullScreenMode(mode != 0);
	}

	public final boolean supportsPointer() {
		return canvas.hasPointerEvents();
	}
}
