/*
 * Engine that builds and tears down the game's subsystems and drives them once per frame. start
 * creates, in order, the widget class registry, resources, sound, tile layer, a 16-bit size table,
 * scale factors, clock, layout and the UI host with its form manager, stepping an optional
 * progress ticker along the way. tick does nothing until start has fully succeeded. After that it
 * turns a quit request into a settings save and QUIT, turns a restart request into release
 * followed by start, or advances the clock and calls update. toX/fromX and toY/fromY convert
 * between unscaled and scaled coordinates using integer factors derived from the tile layer's
 * image size.
 */
package unnamed;

public class GameEngine extends Component {
	/**
	 * Request flags set by quit, requestRestart and key handling, and read by tick and GameView.
	 */
	boolean stopRequested;
	private boolean started;
	boolean restartRequested;
	boolean quitRequested;
	private ClassRegistry classRegistry;
	GameView owner;
	public Ticker progress;
	public ChipManager sound;
	public TileLayer tileLayer;
	public Counter clock;
	public BoardHost ui;
	public ResourceTable resources;
	public Layout layout;
	/**
	 * Big-endian 16-bit values unpacked from a resource; start fails without them.
	 */
	public short[] sizeTable;
	/**
	 * Integer factors: toX multiplies and fromX divides, so with a factor of 2, fromX(99) is 49,
	 * and the remainder is lost.
	 */
	private int scaleX;
	private int scaleY;
	private static Class buttonClass;
	private static Class checkBoxClass;
	private static Class graphicClass;
	private static Class labelClass;
	private static Class scrollTextClass;
	private static Class spinnerClass;
	private static Class tableClass;
	public GameEngine(Component parent) {
		super(parent);
		stopRequested = false;
		started = false;
		restartRequested = false;
		quitRequested = false;
		classRegistry = new ClassRegistry();
		setType(1);
		initMode(5);
	}
	public GameEngine(GameView owner) {
		super(null);
		stopRequested = false;
		started = false;
		restartRequested = false;
		quitRequested = false;
		classRegistry = new ClassRegistry();
		setType(1);
		this.owner = owner;
		currentEngine = this;
		initMode(5);
	}
	public Result start() {
		Result result;
		// Reserves steps on the ticker, which each later stage advances.
		if (progress != null) progress.addSteps(9);
		// Registered first so that widgets created later can be looked up by key.
		if ((result = registerClasses()).isError()) return result;
		resources = new ResourceTable(this);
		if ((result = Result.OK).isError()) return result;
		if (progress != null) progress.step();
		if (progress != null) progress.step();
		sound = new ChipManager(this);
		if ((result = sound.init()).isError()) return result;
		if (progress != null) progress.step();
		tileLayer = new TileLayer(this);
		// Picks a tile layer variant from getScreenSizes, which returns an empty array in this
		// class.
		if ((result = tileLayer.selectVariant(getScreenSizes())).isError()) return result;
		if (progress != null) progress.step();
		// unpack the resource bytes as big-endian 16-bit values
		ResourceRef ref = resources.catalog.findRef("aSCA", 1);
		short[] sizes;
		if (ref == null) {
			sizes = null;
		} else {
			byte[] b = ref.payload;
			// Two bytes make one value, high byte first: bytes 0x01, 0x02 give 0x0102 = 258. An
			// odd trailing byte is ignored.
			sizes = new short[b.length / 2];
			for(int i = 0; i < sizes.length; i++) {
				sizes[i] = (short) (((b[(i << 1)] & 255) << 8) | (b[(i << 1) + 1] & 255)); 
			}
		}
		sizeTable = sizes;
		// Returning here leaves started false, so tick stays a no-op.
		if (sizeTable == null) return Result.FAILED;
		if (progress != null) {
			progress.complete();
			progress.step();
		}
		// Needs the tile layer's image size, and must happen before any coordinate conversion is
		// used.
		scaleX = ScaleUtil.scaleFor(tileLayer.getImageWidth());
		scaleY = ScaleUtil.scaleFor(tileLayer.getImageHeight());
		clock = new Counter(this);
		if (progress != null) progress.step();
		layout = new Layout();
		if ((result = Result.OK).isError()) return result;
		if (progress != null) progress.step();
		ui = new BoardHost(this);
		ui.forms = new FormManager(ui);
		if ((result = Result.OK).isError()) return result;
		if (progress != null) progress.step();
		// Only reached when every stage succeeded.
		started = true;
		return Result.OK;
	}
	public Result release() {
		if (sound != null)
			sound = null;
		if (progress != null) progress.step();
		if (ui != null) {
			ui = null;
		}
		if (progress != null) progress.step();
		if (resources != null) {
			// Pack data is released and the entry list is emptied before the table is dropped.
			ResourcePack.releaseAll();
			resources.entries = new ActionList();
			resources = null;
		}
		if (progress != null) progress.step();
		tileLayer = null;
		clock = null;
		layout = null;
		sizeTable = null;
		return Result.OK;
	}
	public Tile[] getScreenSizes() {
		return new Tile[0];
	}
	public final Result tick() {
		Result result = Result.HANDLED;
		if (started) {
			if (quitRequested) {
				((GameMidlet) owner).saveSettings();
				return Result.QUIT;
			} else {
				if (restartRequested) {
					// Restart clears the ticker, rebuilds everything through release and start,
					// then clears both request flags and resets the tile layer's marked regions.
					progress = null;
					stopRequested = true;
					release();
					setType(1);
					start();
					if (progress != null) {
						progress.step();
						if (progress.hasElapsed()) {
							progress.end();
							progress = null;
						}
					}
					restartRequested = false;
					stopRequested = false;
					tileLayer.reset();
					if ((result = Result.OK).isError()) return Result.QUIT;
					else return Result.HANDLED;
				} else {
					// While a ticker runs, a frame only advances it and ends it once it has
					// elapsed; the game does not update.
					if (progress != null) {
						progress.step();
						if (progress.hasElapsed()) {
							progress.end();
							progress = null;
						}
						return result;
					} else {
						// advance the clock in hundredths of a second and in seconds
						long now = System.currentTimeMillis();
						// Elapsed milliseconds are masked to a non-negative int. For example,
						// 12345 ms gives 1234 ticks and 12 seconds; count is the tick delta since
						// the last frame.
						int ticks = (int) ((now - RandomUtil.getStartTime()) / 10L & 0x7fffffffL);
						int seconds = (int) ((now - RandomUtil.getStartTime()) / 1000L & 0x7fffffffL);
						clock.count = ticks - clock.lastTick;
						clock.lastTick = ticks;
						clock.secondsDelta = seconds - clock.lastSeconds;
						if (clock.secondsDelta != 0) {
							clock.lastSeconds = seconds;
						}
						if (!(result = update()).isError()) {
							// Any non-error result other than HANDLED, including OK from the base
							// update, removes closed forms before the frame reports HANDLED.
							if (result != Result.HANDLED) {
								ui.forms.removeClosed();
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
		return Result.OK;
	}
	public Result onFocus(boolean active) {
		// Losing focus releases sound; forms hear about focus changes only when no ticker is shown
		// and the UI exists.
		if (!active) {
			if (sound != null) {
				sound.release();
			}
		}
		if (progress == null && ui != null) {
			BoardHost host = ui;
			if (host.forms != null) host.forms.setFocused(active);
		}
		return Result.NOT_HANDLED;
	}
	public final void requestRestart() {
		restartRequested = true;
	}
	public final boolean isRestartRequested() {
		return restartRequested;
	}
	public final void quit() {
		quitRequested = true;
	}
	public final boolean isQuitting() {
		return quitRequested;
	}
	private void initMode(int mode) {
		if (owner != null) ((GameMidlet) owner).setFullScreen(5);
	}
	public final boolean registerClass(String key, Class value) {
		classRegistry.classes.put(key, value);
		return true;
	}
	public final Object newInstance(String key) {
		return classRegistry.lookup(key);
	}
	protected Result registerClasses() {
		// Each class is loaded once and cached in a static field, so restarts and later engines
		// reuse it.
		registerClass("gdtButton",
				buttonClass == null ? (buttonClass = loadClass("unnamed.GdtButton")) : buttonClass);
		registerClass("gdtChkBox",
				checkBoxClass == null ? (checkBoxClass = loadClass("unnamed.GdtCheckBox")) : checkBoxClass);
		registerClass("gdtGrphc", 
				graphicClass == null ? (graphicClass = loadClass("unnamed.GdtGraphic")) : graphicClass);
		registerClass("gdtLbl", 
				labelClass == null ? (labelClass = loadClass("unnamed.GdtLabel")) : labelClass);
		registerClass("gdtSclTxt",
				scrollTextClass == null ? (scrollTextClass = loadClass("unnamed.ScrollTextView")) : scrollTextClass);
		registerClass("gdtSpinner", 
				spinnerClass == null ? (spinnerClass = loadClass("unnamed.GdtSpinner")) : spinnerClass);
		registerClass("gdtTable", 
				tableClass == null ? (tableClass = loadClass("unnamed.ScrollList")) : tableClass);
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
	public final boolean hasPointer() {
		return ((GameMidlet) owner).supportsPointer();
	}
	private static Class loadClass(String name) {
		try { 
			return Class.forName(name);
		} catch(ClassNotFoundException e) {
			// Turned into an unchecked error, so registerClasses needs no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
