package unnamed;

import com.drarolix.AwCs.GameScreen;

/**
 * This screen is used for displaying the awards.
 */
public class SuitScreen extends Form {
	private GameScreen game;
	private PlayerData state;

	public SuitScreen() {
		game = (GameScreen) Component.getEngine();
		setName("frmsuit");
	}

	public final Result load(int n, Object params) {
		game = (GameScreen) Component.getEngine();
		state = (PlayerData) game.ui.forms.findForm(1190);

		super.load(n, params);

		int current_x = 9, current_y = 48, current_id = 11007, delta_x = 44, delta_y = 44;
		for (int i = 0; i < 5; ++i) {
			for (int j = 0; j < 5; ++j, ++current_id, current_x += delta_x) {
				Entity entity = new EmptyEntity();
				entity.gadgetId = current_id;
				entity.y = style.flagsValue;
				entity.width = style.anchor;
				entity.height = style.textStyle;
				entity.horizontalAnchor.linked = false;
				entity.horizontalAnchor.value = current_x;
				entity.horizontalAnchor.alignment = 0;
				entity.horizontalAnchor.targetId = 65535;
				entity.horizontalAnchor.offset = 0;
				entity.verticalAnchor.linked = false;
				entity.verticalAnchor.value = current_y;
				entity.verticalAnchor.alignment = 3;
				entity.verticalAnchor.targetId = 65535;
				entity.verticalAnchor.offset = 0;
				if (i == 0)
					entity.neighbours[0] = 1;
				else
					entity.neighbours[0] = current_id - 5;
				if (j == 4)
					entity.neighbours[1] = current_id - 1 - 3;
				else
					entity.neighbours[1] = current_id + 1;
				if (i == 4)
					entity.neighbours[2] = 1;
				else
					entity.neighbours[2] = current_id + 5;
				if (j == 0)
					entity.neighbours[3] = current_id - 1 + 5;
				else
					entity.neighbours[3] = current_id - 1;
				Trophy widget = new Trophy(this);
				widgetTree.addChild(entity, widget);
			}
			current_x = 9;
			current_y += delta_y;
		}

		((Trophy) getWidget(current_id - 25)).setTrophy(0, state.trophies[0],
				2310);
		((Trophy) getWidget(current_id - 24)).setTrophy(22,
				state.trophies[22],
				2354);
		((Trophy) getWidget(current_id - 23)).setTrophy(4, state.trophies[4],
				2318);
		((Trophy) getWidget(current_id - 22)).setTrophy(7, state.trophies[7],
				2324);
		((Trophy) getWidget(current_id - 21)).setTrophy(9, state.trophies[9],
				2328);
		((Trophy) getWidget(current_id - 20)).setTrophy(14,
				state.trophies[14],
				2338);
		((Trophy) getWidget(current_id - 19)).setTrophy(11,
				state.trophies[11],
				2332);
		((Trophy) getWidget(current_id - 18)).setTrophy(18,
				state.trophies[18],
				2346);
		((Trophy) getWidget(current_id - 17)).setTrophy(23,
				state.trophies[23],
				2356);
		((Trophy) getWidget(current_id - 16)).setTrophy(17,
				state.trophies[17],
				2344);
		((Trophy) getWidget(current_id - 15)).setTrophy(15,
				state.trophies[15],
				2340);
		((Trophy) getWidget(current_id - 14)).setTrophy(1, state.trophies[1],
				2312);
		removeGadget(current_id - 13);
		((Trophy) getWidget(current_id - 12)).setTrophy(6, state.trophies[6],
				2322);
		((Trophy) getWidget(current_id - 11)).setTrophy(13,
				state.trophies[13],
				2336);
		((Trophy) getWidget(current_id - 10)).setTrophy(16,
				state.trophies[16],
				2342);
		((Trophy) getWidget(current_id - 9)).setTrophy(8, state.trophies[8],
				2326);
		((Trophy) getWidget(current_id - 8)).setTrophy(19,
				state.trophies[19],
				2348);
		((Trophy) getWidget(current_id - 7)).setTrophy(20,
				state.trophies[20],
				2350);
		((Trophy) getWidget(current_id - 6)).setTrophy(12,
				state.trophies[12],
				2334);
		((Trophy) getWidget(current_id - 5)).setTrophy(5, state.trophies[5],
				2320);
		((Trophy) getWidget(current_id - 4)).setTrophy(21,
				state.trophies[21],
				2352);
		((Trophy) getWidget(current_id - 3)).setTrophy(3,
				state.trophies[3],
				2316);
		((Trophy) getWidget(current_id - 2)).setTrophy(10,
				state.trophies[10],
				2330);
		((Trophy) getWidget(current_id - 1)).setTrophy(2, state.trophies[2],
				2314);

		widgetTree.select(current_id - 25);
		((Trophy) getWidget(current_id - 25)).setHighlighted(true);

		int j = canvas.getImageHeight() - 320;
		if (j > 0)
			scrollBy(0, -j);
		return Result.DONE;
	}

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
		Result result = Result.IGNORED;
		result = Result.HANDLED;
		return result;
	}

	public final Result draw() {
		canvas.clear(65535);
		canvas.drawLayerRegion(0, 0, 115, 0, 255, 0);
		canvas.fillRegion(0, 25, canvas.getImageWidth(), 3, 0,
				255, 63503);
		game.placeTopSprite();
		Result result = Result.HANDLED;
		return result;
	}

	public final Result drawForeground() {
		Result result = Result.HANDLED;
		return result;
	}
}
