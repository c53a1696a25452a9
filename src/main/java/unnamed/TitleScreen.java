/*
 * Runs the title menu. load shows the current game-type label, keeps or removes widget 15028 based
 * on an owner property and starts the container scroll. A gadget tap shows a popup and records the
 * gadget. Two update calls later the matching form is pushed or checkIdle runs, then the popup is
 * hidden. Key events load or release the title art and refresh the save-dependent widget.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

/**
 * This is the title screen. It contains the game logo and the menu
 * commands.
 */
public class TitleScreen extends Form {
	private GameScreen app;
	private PlayerData player;
	/**
	 * Gadget id waiting to run; -1 when none is pending.
	 */
	private int pendingAction;
	/**
	 * Update ticks left before pendingAction runs; -1 when idle.
	 */
	private int delay;
	/**
	 * x that centres sprite 700; set when the art is loaded.
	 */
	private int titleX;
	/**
	 * Text 900 from Resources, fetched once on the first demo draw.
	 */
	private String cachedText;

	public TitleScreen() {
		app = (GameScreen) engine;
		delay = -1;
		pendingAction = -1;
		setName("frmTitle");
	}

	/**
	 * player must be set before setGameType, which writes player.gameType.
	 */
	public final Result load(int formId, Object params) {
		player = (PlayerData) app.ui.forms
				.findForm(1190);
		super.load(formId, params);

		setGameType(player.gameType);

		// Widget 15028 is kept only when "C2M-BuySetup" contains "menu" and getUrl is non-null.
		// Its text is the label, or value 1114 in demo mode when there is no label.
		String connectionType = app.getOwner().getProperty("C2M-BuySetup");
		if (connectionType != null && connectionType.indexOf("menu") != -1
				&& ((GameScreen) app).getUrl() != null) {
			String title = ((GameScreen) app).getLabel();
			if (title != null)
				setWidgetText(15028, title);
			else if (((GameScreen) app).isDemo())
				setWidgetValue(15028, 1114);
		} else {
			removeGadget(15028);
		}

		GadgetContainer gadgetCntr;
		gadgetCntr = (GadgetContainer) getWidget(30);
		gadgetCntr.startScroll(true, TileLayer.packRgb(255, 0, 120));

		// A positive excess scrolls the view, but any nonzero excess resizes the container. A
		// height of 300 gives -20, which shrinks the container by 20 without scrolling.
		int overflow = canvas.getImageHeight() - 320;
		if (overflow > 0)
			scrollBy(0, -overflow);
		if (overflow != 0)
			gadgetCntr.adjustSize(0, overflow);
		updateBounds();
		return Result.DONE;
	}

	/**
	 * Any gadget tap is queued. The first update lowers delay from 1 to 0 and the second runs the
	 * action, so a tap in between replaces the pending one.
	 */
	public final Result onEvent(PointEvent event) {
		Result result = Result.IGNORED;
		pendingAction = event.gadgetId;

		app.showPopup();

		delay = 1;
		result = Result.HANDLED;
		return result;
	}

	protected final Result onKey(KeyEvent event) {
		Result result = Result.IGNORED;
		// titleX is computed after sprite set 3 loads. Day or night picks sprite set 15 or 16.
		if (event.key == KeyCode.KIND_0 || event.key == KeyCode.KIND_8) {
			canvas.loadLayer(0);
			canvas.loadSpriteSet(3);

			titleX = (canvas.getImageWidth() - TileLayer
					.spriteWidth(700)) / 2;
			if (GameScreen.isDaytime)
				canvas.loadSpriteSet(15);
			else
				canvas.loadSpriteSet(16);
		}

		if (event.key == KeyCode.KIND_2) {

			setGameType(player.gameType);
			// Widget 15021 is enabled only when the current game type has a save.
			if (player.hasSave(player.gameType))
				setWidgetFlag(15021,
						true);
			else
				setWidgetFlag(15021,
						false);
			updateBounds();
		}

		// Both day and night sets are released whatever time it is.
		if (event.key == KeyCode.KIND_1) {
			canvas.releaseLayer(0);
			canvas.releaseSpriteSet(3);

			canvas.releaseSpriteSet(15);
			canvas.releaseSpriteSet(16);
		}

		result = Result.HANDLED;
		return result;
	}

	protected final Result handleMessage(Notification notification) {
		Result result = Result.IGNORED;
		// Only OFF-type notifications with command 1072 act, and the result is always IGNORED.
		if (notification.type == Mode.OFF) {
			switch (notification.command) {
			case 1072:
				widgetTree.onSelect(13, true);
				break;
			default:
				break;
			}
		}

		return result;
	}

	protected final Result update() {
		// gameType 2 forces isNoLimit true and 7 forces it false; other types leave it unchanged.
		if (player.gameType == 2)
			player.isNoLimit = true;
		else if (player.gameType == 7)
			player.isNoLimit = false;

		if (delay > 0) {
			delay--;
		} else if (delay == 0) {
			TitleScreen titlescreen = this;
			Form form;
			Result result = Result.IGNORED;
			// Each known gadget plays sound 4035 and pushes its form. 15026 and 15027 both open
			// HelpScreen as 1100. 15028 and 15029 both open SaveScreen, passing TRUE and FALSE;
			// 15028 also sets menu 1051 in demo mode. 15021 only calls checkIdle.
			switch (pendingAction) {
			case 15023:
				titlescreen.app.sound.play(4035);

				form = new SuitScreen();
				titlescreen.app.ui.forms.pushForm(1277,
						form,
						null);
				result = Result.HANDLED;
				break;

			case 15022:
				titlescreen.app.sound.play(4035);

				form = new BankScreen();
				titlescreen.app.ui.forms.pushForm(1280,
						form,
						null);
				result = Result.HANDLED;
				break;

			case 15026:
				titlescreen.app.sound.play(4035);

				form = new HelpScreen();
				titlescreen.app.ui.forms.pushForm(1100,
						form,
						null);
				result = Result.HANDLED;
				break;

			case 15020:
				titlescreen.app.sound.play(4035);

				form = new ModeSelectScreen();
				titlescreen.app.ui.forms.pushForm(1320,
						form,
						null);
				result = Result.HANDLED;
				break;

			case 15021:
				titlescreen.app.sound.play(4035);

				((GameScreen) titlescreen.app).checkIdle();
				result = Result.HANDLED;
				break;

			case 15029:
				titlescreen.app.sound.play(4035);

				form = new SaveScreen();
				titlescreen.app.ui.forms.pushForm(1052,
						form,
						Boolean.FALSE);
				result = Result.HANDLED;
				break;

			case 15024:
				titlescreen.app.sound.play(4035);

				form = new DetailScreen();
				titlescreen.app.ui.forms
						.pushForm(1315, form, null);
				result = Result.HANDLED;
				break;

			case 15027:
				titlescreen.app.sound.play(4035);

				form = new HelpScreen();
				titlescreen.app.ui.forms.pushForm(1100,
						form,
						null);
				result = Result.HANDLED;
				break;

			case 15025:
				titlescreen.app.sound.play(4035);

				form = new ConnectScreen();
				titlescreen.app.ui.forms
						.pushForm(1075, form, Boolean.TRUE);
				result = Result.HANDLED;
				break;

			case 15028:
				titlescreen.app.sound.play(4035);

				form = new SaveScreen();
				titlescreen.app.ui.forms
						.pushForm(1052, form, Boolean.TRUE);
				if (((GameScreen) titlescreen.app).isDemo()) {
					form.setMenuId(1051);
				}

				result = Result.HANDLED;
				break;

			default:
				break;
			}
			// Runs whether or not the gadget matched, so an unknown id still hides the popup and
			// clears the queue.
			app.hidePopup();
			delay = -1;
			pendingAction = -1;
		}

		return Result.IGNORED;
	}

	protected final Result draw() {
		canvas.clear(65535);
		canvas.drawLayerAt(0, 0, 115, 0, 255, 0);
		app.placeTopSprite();
		app.placeBottomSprite();
		return Result.HANDLED;
	}

	/**
	 * The day or night sprite is drawn at 5,5 and the logo at titleX,60.
	 */
	protected final Result drawForeground() {
		if (GameScreen.isDaytime)
			canvas.drawSprite(885, 5, 5, 0, 255);
		else
			canvas.drawSprite(886, 5, 5, 0, 255);
		canvas.drawSprite(700, titleX, 60, 0, 255);

		if (((GameScreen) app).isDemo()) {
			if (cachedText == null)
				cachedText = Resources.getString(900);
			canvas.drawText(cachedText,
					2,
					canvas.getImageWidth() - 2, 0,
					2, 0, 255);
		}
		return Result.HANDLED;
	}

	/**
	 * Stores the type, repaints the label area and sets widget 20's value; types outside 0 to 12
	 * leave the previous label.
	 */
	private void setGameType(int type) {
		player.gameType = type;
		markArea(12, 106, 111, 25);
		switch (type) {
		case 0:
			setWidgetValue(20, 2361);
			break;

		case 1:
			setWidgetValue(20, 2362);
			break;

		case 2:
			setWidgetValue(20, 2369);
			break;

		case 3:
			setWidgetValue(20, 2364);
			break;

		case 4:
			setWidgetValue(20, 2365);
			break;

		case 5:
			setWidgetValue(20, 2366);
			break;

		case 6:
			setWidgetValue(20, 2367);
			break;

		case 7:
			setWidgetValue(20, 2368);
			break;

		case 8:
			setWidgetValue(20, 2370);
			break;

		case 9:
			setWidgetValue(20, 2371);
			break;

		case 10:
			setWidgetValue(20, 2372);
			break;

		case 11:
			setWidgetValue(20, 2400);
			break;

		case 12:
			setWidgetValue(20, 2273);
			break;
		}
	}
}
