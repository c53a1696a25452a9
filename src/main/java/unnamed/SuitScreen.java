/*
 * Builds a 5 by 5 grid of Trophy widgets at load, filling 24 cells with the player's trophy states
 * and removing the centre cell. Later events clear or move the highlight. Widget ids run from
 * 11007 to 11031 in row-major order.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

/**
 * This screen is used for displaying the awards.
 */
public class SuitScreen extends Form {
	private GameScreen game;
	private PlayerData player;

	public SuitScreen() {
		game = (GameScreen) Component.getEngine();
		setName("frmsuit");
	}

	/**
	 * The engine is fetched again and the player taken from form 1190 before super.load, and
	 * widgets are added only after it.
	 */
	public final Result load(int formId, Object params) {
		game = (GameScreen) Component.getEngine();
		player = (PlayerData) game.ui.forms.findForm(1190);

		super.load(formId, params);

		// Cells start at 9,48 and step 44 each way. For example, row 1, column 2 gets id 11014 at
		// x 97, y 92.
		int currentX = 9, currentY = 48, currentId = 11007, deltaX = 44, deltaY = 44;
		for (int i = 0; i < 5; ++i) {
			for (int j = 0; j < 5; ++j, ++currentId, currentX += deltaX) {
				Entity entity = new EmptyEntity();
				entity.gadgetId = currentId;
				entity.y = style.padding;
				entity.width = style.highlightColor;
				entity.height = style.highlightAlpha;
				entity.horizontalAnchor.linked = false;
				entity.horizontalAnchor.value = currentX;
				entity.horizontalAnchor.alignment = 0;
				entity.horizontalAnchor.targetId = 65535;
				entity.horizontalAnchor.offset = 0;
				entity.verticalAnchor.linked = false;
				entity.verticalAnchor.value = currentY;
				entity.verticalAnchor.alignment = 3;
				entity.verticalAnchor.targetId = 65535;
				entity.verticalAnchor.offset = 0;
				// neighbours[0] is the cell above, [1] the next, [2] the one below and [3] the
				// previous. Top and bottom rows point up or down at id 1. Row ends wrap within the
				// row: 11011 (row 0, column 4) links forward to 11007, and 11007 links back to
				// 11011.
				if (i == 0)
					entity.neighbours[0] = 1;
				else
					entity.neighbours[0] = currentId - 5;
				if (j == 4)
					entity.neighbours[1] = currentId - 1 - 3;
				else
					entity.neighbours[1] = currentId + 1;
				if (i == 4)
					entity.neighbours[2] = 1;
				else
					entity.neighbours[2] = currentId + 5;
				if (j == 0)
					entity.neighbours[3] = currentId - 1 + 5;
				else
					entity.neighbours[3] = currentId - 1;
				Trophy widget = new Trophy(this);
				widgetTree.addChild(entity, widget);
			}
			// x resets at each row end; y advances one row.
			currentX = 9;
			currentY += deltaY;
		}

		((Trophy) getWidget(currentId - 25)).setTrophy(0, player.trophies[0],
				2310);
		((Trophy) getWidget(currentId - 24)).setTrophy(22,
				player.trophies[22],
				2354);
		((Trophy) getWidget(currentId - 23)).setTrophy(4, player.trophies[4],
				2318);
		((Trophy) getWidget(currentId - 22)).setTrophy(7, player.trophies[7],
				2324);
		((Trophy) getWidget(currentId - 21)).setTrophy(9, player.trophies[9],
				2328);
		((Trophy) getWidget(currentId - 20)).setTrophy(14,
				player.trophies[14],
				2338);
		((Trophy) getWidget(currentId - 19)).setTrophy(11,
				player.trophies[11],
				2332);
		((Trophy) getWidget(currentId - 18)).setTrophy(18,
				player.trophies[18],
				2346);
		((Trophy) getWidget(currentId - 17)).setTrophy(23,
				player.trophies[23],
				2356);
		((Trophy) getWidget(currentId - 16)).setTrophy(17,
				player.trophies[17],
				2344);
		((Trophy) getWidget(currentId - 15)).setTrophy(15,
				player.trophies[15],
				2340);
		((Trophy) getWidget(currentId - 14)).setTrophy(1, player.trophies[1],
				2312);
		// After the loops currentId is 11032, so currentId - 25 is 11007 and currentId - 13 is
		// 11019, the centre cell (row 2, column 2). That cell is removed. The calls around it give
		// the other 24 cells trophy indexes 0 to 23, each used once.
		removeGadget(currentId - 13);
		((Trophy) getWidget(currentId - 12)).setTrophy(6, player.trophies[6],
				2322);
		((Trophy) getWidget(currentId - 11)).setTrophy(13,
				player.trophies[13],
				2336);
		((Trophy) getWidget(currentId - 10)).setTrophy(16,
				player.trophies[16],
				2342);
		((Trophy) getWidget(currentId - 9)).setTrophy(8, player.trophies[8],
				2326);
		((Trophy) getWidget(currentId - 8)).setTrophy(19,
				player.trophies[19],
				2348);
		((Trophy) getWidget(currentId - 7)).setTrophy(20,
				player.trophies[20],
				2350);
		((Trophy) getWidget(currentId - 6)).setTrophy(12,
				player.trophies[12],
				2334);
		((Trophy) getWidget(currentId - 5)).setTrophy(5, player.trophies[5],
				2320);
		((Trophy) getWidget(currentId - 4)).setTrophy(21,
				player.trophies[21],
				2352);
		((Trophy) getWidget(currentId - 3)).setTrophy(3,
				player.trophies[3],
				2316);
		((Trophy) getWidget(currentId - 2)).setTrophy(10,
				player.trophies[10],
				2330);
		((Trophy) getWidget(currentId - 1)).setTrophy(2, player.trophies[2],
				2314);

		// Selection starts on the top-left cell, which is also highlighted.
		widgetTree.select(currentId - 25);
		((Trophy) getWidget(currentId - 25)).setHighlighted(true);

		// Content taller than 320 is scrolled up by the excess; a height of 400 scrolls by -80.
		int overflow = canvas.getImageHeight() - 320;
		if (overflow > 0)
			scrollBy(0, -overflow);
		return Result.DONE;
	}

	/**
	 * A carriage return clears every highlight. The null check skips the removed centre cell, and
	 * the key is still reported IGNORED.
	 */
	protected final Result handleKey(CharEvent event) {
		Result result = Result.IGNORED;
		switch (event.ch) {
		default:
			break;

		case 13: // '\r'
			for (int i = 0; i < 25; i++) {
				if (getWidget(i + 11007) != null) {
					((Trophy) getWidget(i + 11007)).setHighlighted(false);
				}
			}
			break;
		}
		return result;
	}

	protected final Result handleMessage(Notification notification) {
		Result result = Result.IGNORED;
		// Command 1072 selects widget 13 through the widget tree, and 1073 closes the screen; only
		// the close returns HANDLED.
		switch (notification.command) {
		default:
			break;

		case 1072:
			widgetTree.onSelect(13, true);
			game.sound.play(4035);
			break;

		case 1073:
			markClosed();
			game.sound.play(4035);

			result = Result.HANDLED;
			break;
		}
		return result;
	}

	/**
	 * A release clears all highlights but leaves the event IGNORED.
	 */
	protected final Result onTouch(PointerEvent event) {
		Result result = Result.IGNORED;
		if (event.action == PointerAction.RELEASE) {
			for (int i = 0; i < 25; i++) {
				if (getWidget(i + 11007) != null) {
					((Trophy) getWidget(i + 11007)).setHighlighted(false);
				}
			}
		}
		return result;
	}

	/**
	 * KIND_2 loads sprite set 14. KIND_9 clears highlights, then highlights the widget whose id is
	 * event.count when that is at least 11007, or else clears the text of widget 20. Every key is
	 * reported HANDLED.
	 */
	protected final Result onKey(KeyEvent event) {
		Result result = Result.IGNORED;

		if (event.key == KeyCode.KIND_2) {
			canvas.loadSpriteSet(14);
		}

		if (event.key == KeyCode.KIND_9) {
			for (int i = 0; i < 25; i++) {
				if (getWidget(i + 11007) != null) {
					((Trophy) getWidget(i + 11007)).setHighlighted(false);
				}
			}

			if (event.count >= 11007) {
				((Trophy) getWidget(event.count)).setHighlighted(true);
			} else {
				setWidgetText(20, "");
			}
			updateBounds();
		}

		result = Result.HANDLED;
		return result;
	}

	public final Result onUpdate() {
		return Result.HANDLED;
	}

	/**
	 * The background is a full clear, layer 115 and a 3-pixel strip across the full width at y 25.
	 */
	public final Result draw() {
		canvas.clear(65535);
		canvas.drawLayerAt(0, 0, 115, 0, 255, 0);
		canvas.fillRegion(0, 25, canvas.getImageWidth(), 3, 0,
				255, 63503);
		game.placeTopSprite();
		return Result.HANDLED;
	}

	public final Result drawForeground() {
		return Result.HANDLED;
	}
}
