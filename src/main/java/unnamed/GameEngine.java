package unnamed;

public class GameEngine extends Env {
	boolean stopRequested;
	private boolean started;
	boolean restartRequested;
	boolean quitRequested;
	private ClassRegistry settings;
	GameView owner;
	public Ticker dialog;
	public Animator animator;
	public TileLayer timer;
	public Counter clock;
	public BoardHost board;
	public InputRouter rules;
	public Layout dealer;
	public short[] frameSequence;
	private int scaleX;
	private int scaleY;
	private static Class buttonClass;
	private static Class checkBoxClass;
	private static Class graphicClass;
	private static Class labelClass;
	private static Class scrollTextClass;
	private static Class spinnerClass;
	private static Class tableClass;
	public GameEngine(Env parent) {
		super(parent);
		stopRequested = false;
		started = false;
		restartRequested = false;
		quitRequested = false;
		settings = new ClassRegistry();
		setStatus(1);
		initMode(5);
	}
	public GameEngine(GameView owner) {
		super(null);
		stopRequested = false;
		started = false;
		restartRequested = false;
		quitRequested = false;
		settings = new ClassRegistry();
		setStatus(1);
		this.owner = owner;
		initMode(5);
	}
	public Result start() {
		Result result;
		if (dialog != null) dialog.setSteps(9);
		if ((result = registerClasses()).isError()) return result;
		rules = new InputRouter(this);
		if ((result = Result.OK).isError()) return result;
		if (dialog != null) dialog.step();
		if (dialog != null) dialog.step();
		animator = new Animator(this);
		if ((result = animator.init()).isError()) return result;
		if (dialog != null) dialog.step();
		timer = new TileLayer(this);
		if ((result = timer.load(createGadgets())).isError()) return result;
		if (dialog != null) dialog.step();
		// unpack the resource bytes as big-endian 16-bit values
		ResourceRef ref = rules.pack.find("aSCA", 1);
		short[] ss;
		if (ref == null) {
			ss = null;
		} else {
			byte[] b = ref.data;
			ss = new short[b.length / 2];
			for(int i1 = 0; i1 < ss.length; i1++) {
				ss[i1] = (short) (((b[(i1 << 1)] & 255) << 8) | (b[(i1 << 1) + 1] & 255)); 
			}
		}
		frameSequence = ss;
		if (frameSequence == null) return Result.FAILED;
		if (dialog != null) {
			dialog.complete();
			dialog.step();
		}
		scaleX = ScaleUtil.scaleFor(timer.getImageWidth());
		scaleY = ScaleUtil.scaleFor(timer.getImageHeight());
		clock = new Counter(this);
		if (dialog != null) dialog.step();
		dealer = new Layout(this);
		if ((result = Result.OK).isError()) return result;
		if (dialog != null) dialog.step();
		board = new BoardHost(this);
		board.manager = new FormManager(board);
		if ((result = Result.OK).isError()) return result;
		if (dialog != null) dialog.step();
		started = true;
		return Result.OK;
	}
	public Result release() {
		if (animator != null)
			animator = null;
		if (dialog != null) dialog.step();
		if (board != null) {
			board = null;
		}
		if (dialog != null) dialog.step();
		if (rules != null) {
			ResourcePack.releaseAll();
			rules.entries = new ActionList();
			rules = null;
		}
		if (dialog != null) dialog.step();
		timer = null;
		clock = null;
		dealer = null;
		frameSequence = null;
		Env.sharedBuffer = null;
		Env.sharedGraphics = null;
		Env.sharedImage = null;
		Env.sharedFont = null;
		Env.sharedTable = null;
		Env.sharedEngine = null;
		return Result.OK;
	}
	public Tile[] createGadgets() {
		return new Tile[0];
	}
	public final Result tick() {
		Result result = Result.HANDLED;
		if (started) {
			if (quitRequested) {
				((GameMidlet) owner).exit();
				return Result.QUIT;
			} else {
				if (restartRequested) {
					dialog = null;
					stopRequested = true;
					release();
					setStatus(1);
					start();
					if (dialog != null) {
						dialog.step();
						if (dialog.isDone()) {
							dialog.dismiss();
							dialog = null;
						}
					}
					restartRequested = false;
					stopRequested = false;
					timer.reset();
					if ((result = Result.OK).isError()) return Result.QUIT;
					else return Result.HANDLED;
				} else {
					if (dialog != null) {
						dialog.step();
						if (dialog.isDone()) {
							dialog.dismiss();
							dialog = null;
						}
						return result;
					} else {
						// advance the clock in hundredths of a second and in seconds
						long now = System.currentTimeMillis();
						int ticks = (int) ((now - RandomUtil.getStartTime()) / 10L & 0x7fffffffL);
						int seconds = (int) ((now - RandomUtil.getStartTime()) / 1000L & 0x7fffffffL);
						clock.tickDelta = ticks - clock.lastTicks;
						clock.lastTicks = ticks;
						clock.secondsDelta = seconds - clock.lastSeconds;
						if (clock.secondsDelta != 0) {
							clock.lastSeconds = seconds;
						}
						if (!(result = update()).isError()) {
							if (result != Result.HANDLED) {
								board.manager.update();
								result = Result.HANDLED;
							}
						} 
					}
				}
			}
		}
		return result;
	}
	public Result update() {
		Result result = Result.OK;
		return result;
	}
	public Result onFocus(boolean active) {
		Result result;
		if (!active) {
			if (animator != null) {
				boolean bool = false;
				Animator mgr = animator;
				if (!bool) mgr.stopAll();
				result = Result.OK;
			}
			result = Result.OK;
		}
		if (dialog == null && board != null) {
			BoardHost host = board;
			if (host.manager != null) host.manager.onFocus(active);
		}
		return Result.NOT_HANDLED;
	}
	public final void pause() {
		restartRequested = true;
	}
	public final boolean isPaused() {
		return restartRequested;
	}
	public final void quit() {
		quitRequested = true;
	}
	public final boolean isQuitting() {
		return quitRequested;
	}
	private void initMode(int mode) {
		((GameMidlet) owner).setMode(5);
	}
	public final boolean registerClass(String key, Class value) {
		settings.classes.put(key, value);
		return true;
	}
	public final Object getSetting(String key) {
		return settings.lookup(key);
	}
	protected Result registerClasses() {
		registerClass("gdtButton",
				buttonClass == null ? (buttonClass = loadClass("dw")) : buttonClass);
		registerClass("gdtChkBox",
				checkBoxClass == null ? (checkBoxClass = loadClass("dx")) : checkBoxClass);
		registerClass("gdtGrphc", 
				graphicClass == null ? (graphicClass = loadClass("dy")) : graphicClass);
		registerClass("gdtLbl", 
				labelClass == null ? (labelClass = loadClass("ea")) : labelClass);
		registerClass("gdtSclTxt",
				scrollTextClass == null ? (scrollTextClass = loadClass("eb")) : scrollTextClass);
		registerClass("gdtSpinner", 
				spinnerClass == null ? (spinnerClass = loadClass("ec")) : spinnerClass);
		registerClass("gdtTable", 
				tableClass == null ? (tableClass = loadClass("ed")) : tableClass);
		return Result.OK;
	}
	public final GameView getOwner() {
		return owner;
	}
	public final int toX(int value) {
		return value * scaleX;
	}
	public final int fromX(int value) {
		return value / scaleX;
	}
	public final int toY(int value) {
		return value * scaleY;
	}
	public final int fromY(int value) {
		return value / scaleY;
	}
	public final boolean isInForeground() {
		return ((GameMidlet) owner).isInForeground();
	}
	private static Class loadClass(String name) {
		try { 
			return Class.forName(name);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
