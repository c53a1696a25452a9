package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet {
	public static String title;
	public static String version;
	protected static GameMidlet instance;
	GameCanvas canvas;
	public Options settings;
	boolean ready;
	boolean paused = false;
	boolean started = false;
	int storedLevel = 0;
	char lastChar;
	private Display display;
	private AppName appName;

	protected abstract Result onExit(boolean flag);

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
		if (paused || !started)
			return;
		switchState(false);
	}

	protected void destroyApp(boolean unconditional) {
	}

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
		createInitialState(appName);
		final String storeName = appName.name + "-Settings";

		final SettingsStore store = SettingsStore.getInstance();
		if (store.load(storeName, false).isError()) {
			if (store.open(storeName, false).isError()) {
				return Result.ABORTED;
			}
		}

		final Options options = settings;
		final SettingsStore store2 = SettingsStore.getInstance();
		final SettingsNode node = store2.getNode();

		final SettingsNode child = node.openChild("CTLJ", 1);
		final SettingsNode node2 = child.openChild("awSPrefs", 1);
		node2.setMode(0);
		options.values.previouslyRun = node2.getBoolean("previouslyRun",
				options.values.previouslyRun, false);

		options.values.effectsMuted
                = node2.getBoolean("effectsMuted", options.values.effectsMuted, false);

		options.values.effectsVolume
                = node2.getInt("effectsVolume", options.values.effectsVolume, 256);

		options.values.musicMuted
                = node2.getBoolean("musicMuted", options.values.musicMuted, false);

		options.values.musicVolume
                = node2.getInt("musicVolume", options.values.musicVolume, 256);

		options.values.language
                = node2.getInt("language", options.values.language, 1033);

		final Result in_r2;
		if ((in_r2 = Result.DONE).isOk() && !options.values.previouslyRun) {
			final Options in_settings2;
			final Settings in_values2;
			(in_values2 = (in_settings2 = settings).values).effectsVolume = 256;
			in_values2.musicVolume = 256;
			in_values2.language = 1033;
		}

		return Result.DONE;
	}

	protected Result saveSettings() {
		final Options p1 = settings;
		final SettingsNode node = SettingsStore.getInstance().getNode();
		final SettingsNode child = node.openChild("CTLJ", 1);
		final SettingsNode node2 = child.openChild("awSPrefs", 1);
		node2.markChanged(true);
		node2.setMode(1);

		p1.values.previouslyRun = node2.getBoolean(
				"previouslyRun", p1.values.previouslyRun, false);

		p1.values.effectsMuted = node2.getBoolean(
				"effectsMuted", p1.values.effectsMuted, false);

		p1.values.effectsVolume = node2.getInt(
				"effectsVolume", p1.values.effectsVolume, 0);

		p1.values.musicMuted = node2.getBoolean(
				"musicMuted", p1.values.musicMuted, false);

		p1.values.musicVolume = node2.getInt(
				"musicVolume", p1.values.musicVolume, 0);

		p1.values.language = node2.getInt(
				"language", p1.values.language, 0);

		final Result result = Result.DONE;
		SettingsStore.getInstance().save(false);
		this.notifyDestroyed();
		return Result.DONE;
	}

	protected Result onBackPressed() {
		return Result.NOT_HANDLED;
	}

	protected Result onCharKey(char key) {
		return Result.NOT_HANDLED;
	}

	protected Result onObjectEvent(PointerAction kind, int x, int y) {
		return Result.NOT_HANDLED;
	}

	public final Result showError(Result error) {
		// 게임 중에 발생하는 알 수 없는 에러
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
		paused = true;
	}

	public final Bitmap getResource(int id, int flags) {
		return canvas.loadBitmap(id, flags);
	}

	public final Rect2 getSound() {
		return canvas.getBounds();
	}

	public final Fonts getFonts() {
		return canvas.getFontSet();
	}

	public final Bitmap getImage() {
		return canvas.getScreenBitmap();
	}

	public final Result switchState(boolean flags) {
		final Result result;
		if (flags == true) {
			result = onExit(true);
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
			result = onExit(false);
		}
		GameCanvas.switching = false;
		return result;
	}

	public final void setMode(int mode) {
		canvas.setFullScreenMode(mode != 0);
	}

	public final boolean supportsPointer() {
		return ((Canvas) canvas).hasPointerEvents();
	}
}
