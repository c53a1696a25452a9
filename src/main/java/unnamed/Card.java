/*
 * Card sprite for one slot of a five-card row. It draws a back, a face with a rank image, an
 * optional rank-2 marker and held and selected markers, and marks its screen rectangle for redraw
 * whenever its state changes. Positions are stored in scaled units and converted with the engine's
 * fromX/fromY before drawing or hit-testing. When restored from saved state, the card rebuilds its
 * position from its slot index.
 */
package unnamed;

public final class Card extends CardSprite {
	private PlayerData playerData;
	boolean held;
	private boolean selected;
	int cardPos;
	private com.drarolix.AwCs.GameScreen app;
	public Card(Component parent) {
		super(parent);
		app = (com.drarolix.AwCs.GameScreen) Component.getEngine();
		setName("vpcard");
		// Looked up once here and read on every draw to decide whether the rank-2 marker is shown.
		playerData = (PlayerData) app.ui.forms.findForm(1190);
		held = false;
		selected = false;
		cardPos = 0;
	}
	public final Result reset() {
		update();
		return Result.OK;
	}
	public final Result draw() {
		// A posX or posY of -1 means the card has no place yet, and isVisible is true only while
		// its region is marked for the current redraw, so unmarked cards cost nothing.
		if (posX != -1 && posY != -1 && isVisible()) {
			if (flipping) {
				// The animation frame is added to the same id that the face-down branch draws, so
				// frame 0 shows the plain back.
				layer.drawSprite(4857 + frame, app.fromX(posX), app
						.fromY(posY), 0, 255);
			} else if (!isFaceUp() || flipCard) {
				layer.drawSprite(4857, app.fromX(posX),
						app.fromY(posY), 0, 255);
			} else {
				layer.drawSprite(4856, app.fromX(posX), app
						.fromY(posY), 0, 255);
				// Face image id is a base plus getCardId(); the frame sprite drawn just before
				// stays underneath it.
				layer.drawSprite(4804 + getCardId(), app.fromX(posX),
						app.fromY(posY), 0, 255);
				if (!playerData.settings.videoPoker.jacks) {
					// marks cards of rank 2
					if ((cardId % 13) + 1 == 2) {
						layer.drawSprite(4861, app.fromX(posX) + 5,
								app.fromY(posY) + 12, 0, 255);
					}
				}
				if (held) {
					layer.drawSprite(4803, app.fromX(posX) + 2,
							app.fromY(posY) + 26, 0, 255);
				}
				if (selected) {
					layer.drawSprite(4802, app.fromX(posX) - 2, app
							.fromY(posY) - 2, 0, 255);
				}
			}
		}
		return Result.OK;
	}
	public final void invalidate() {
		if (posX != -1) {
			// The marked area uses the back sprite's size at the converted position; unplaced
			// cards mark nothing.
			layer.markRegion(app.fromX(posX), app.fromY(posY),
					TileLayer.spriteWidth(4857), TileLayer.spriteHeight(4857));
		}
	}
	public final boolean isVisible() {
		if (posX != -1) {
			return layer.isRegionMarked(app.fromX(posX),
					app.fromY(posY), 44, 62);
		}
		return false;
	}
	public final boolean contains(int px, int py) {
		int x = app.fromX(posX);
		int y = app.fromY(posY);
		// Strict comparisons leave the border pixels outside the 44 by 62 box.
		if (px > x && py > y && px < x + 44 && py < y + 62) return true;
		return false;
	}
	final void setSelected(boolean selected) {
		this.selected = selected;
		invalidate();
	}
	final void showFaceUp() {
		faceUp = true;
		invalidate();
	}
	final void toggleHeld() {
		held = !held;
		// Every toggle also plays a sound before the card is queued for redraw.
		app.sound.play(4035);
		invalidate();
	}
	protected final Result loadState(SettingsNode node) {
		super.loadState(node);
		held = node.getBoolean("m_held", held, false);
		cardPos = node.getInt("m_cardPos", cardPos, 0);
		// Slots are 45 units apart from x 8: cardPos 2 gives 8 + 90 = 98, stored as toX(98).
		posX = app.toX(8 + (45 * cardPos));
		posY = app.toY(120);
		return Result.OK;
	}
}
