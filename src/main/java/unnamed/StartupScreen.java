/*
 * A splash screen. It records the start time on load, then draws layer 10 centered at one third of
 * the height with the publisher and URL text lines beneath it. update quits the engine once
 * Clock.now passes the start time by more than 500. When a URL is available, load sets menu 1049
 * for a demo, or menu 1048 for a full version whose buy-setup property contains "exit".
 * Notifications of type OFF can quit early, and 1077 and 1078 apply the URL first.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class StartupScreen extends Form {
	/**
	 * The base time for the timeout check in update.
	 */
	private int startTime;
	private String publisher;
	private String url;

	public StartupScreen() {
		publisher = "";
		url = "";

	}

	public final Result load(int id, Object data) {
		super.load(id, data);
		this.startTime = Clock.now();

		if (((GameScreen) this.engine).isDemo()) {
			if (((GameScreen) this.engine).getUrl() != null) {
				this.setMenuId(1049);
				// onReset runs after setMenuId and before this.menu is read for the label.
				this.onReset();

				String label;
				if ((label = ((GameScreen) this.engine).getLabel()) != null && this.menu != null
						&& this.menu.lastChild() != null) {
					this.menu.lastChild().setLeftLabel(label);
				}
			}
		} else {
			String buySetup = this.engine.getOwner().getProperty("C2M-BuySetup");
			if (buySetup != null && buySetup.indexOf("exit") != -1) {
				if (((GameScreen) this.engine).getUrl() != null) {
					this.setMenuId(1048);
					this.onReset();

					String label;
					if ((label = ((GameScreen) this.engine).getLabel()) != null && this.menu != null
							&& this.menu.lastChild() != null) {
						this.menu.lastChild().setLeftLabel(label);
					}
				}
			}
		}

		// These replace the empty strings set by the constructor. draw reads them.
		this.publisher = "{2010 Sample Publisher";
		this.url = "www.sample-publisher.example";
		return Result.CONTINUE;
	}

	protected final Result draw() {
		canvas.clear(TileLayer.packRgb(255, 255, 255));
		// For example, a height of 320 and a layer height of 60 give 320 / 3 - 30 = 76. The
		// publisher line then sits at 136, and the URL line a font ascent lower.
		int y = canvas.getImageHeight() / 3 - canvas.layerHeight(10) / 2;
		canvas.drawLayerAt(10, canvas.getImageWidth() / 2 - canvas.layerWidth(10) / 2, y, 0, 255, 0);
		y += canvas.layerHeight(10);
		canvas.drawText(this.publisher, 1, canvas.getImageWidth() / 2, y, 1, 0, 255);
		y += canvas.fontAscent(1);
		canvas.drawText(this.url, 1, canvas.getImageWidth() / 2, y, 1, 0, 255);
		return Result.HANDLED;
	}

	protected final Result onKey(KeyEvent event) {
		// Layer 10 is loaded on a KIND_0 or KIND_8 key event and released on KIND_1.
		if (event.key == KeyCode.KIND_0 || event.key == KeyCode.KIND_8) {
			canvas.loadLayer(10);
		}

		if (event.key == KeyCode.KIND_1) {
			canvas.releaseLayer(10);
		}

		return Result.HANDLED;
	}

	protected final Result update() {
		if (Clock.now() > this.startTime + 500) {
			this.engine.quit();
		}

		return Result.HANDLED;
	}

	protected final Result handleMessage(Notification notification) {
		Result result = Result.UNHANDLED;
		if (notification.type == Mode.OFF) {
			switch (notification.command) {
			// 1001 quits without applying the URL. Commands not listed return UNHANDLED and do not
			// quit.
			case 1001:
				break;
			case 1077:
			case 1078:
				((GameScreen) this.engine).applyUrl();
				break;
			default:
				return result;
			}
			this.engine.quit();
			result = Result.HANDLED;
		}

		return result;
	}
}
