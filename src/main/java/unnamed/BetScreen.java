/*
 * Tracks one betting spot: its chip stack, one or two rectangles used for hits and redraws, and
 * the screen point where chips settle. A centerOn call sets the point and rectangles. setChips and
 * takeChips move stacks in and out, merging a second stack into the held one. loadState restores
 * the tooltip flag and the stack from a settings child node, then sends restored chips to the
 * spot's position.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

/**
 * This "component" is used by other forms as a simple way to handle bet
 * out/in animation and placement.
 */
public final class BetScreen extends Component {
	private GameScreen game;

	private TileLayer table;

	/**
	 * Main hit and redraw rectangle in game coordinates; all zero until a centerOn call.
	 */
	private Rect2 area = new Rect2(); 

	/**
	 * Optional second rectangle; isInArea ignores it while its width is zero.
	 */
	private Rect2 secondArea = new Rect2(); 

	/**
	 * Chip position in screen units from game.toX/toY; -1 until centred.
	 */
	private int posX, posY; 

	/**
	 * Kept so that a stack attached later gets the same tooltip setting.
	 */
	private boolean toolTipsActive; 

	/**
	 * Null while the spot holds no chips.
	 */
	private ChipStack chips;

	public BetScreen(Component parent) {
		super(parent);

		setName("betCore");
		game = (GameScreen) getEngine();
		table = game.tileLayer;

		posX = -1;
		posY = -1;
		chips = null;
		area.origin.x = 0;
		area.origin.y = 0;
		area.size.x = 0;
		area.size.y = 0;
		secondArea.origin.x = 0;
		secondArea.origin.y = 0;
		secondArea.size.x = 0;
		secondArea.size.y = 0;
		toolTipsActive = false;
	}

	/**
	 * Null is ignored and the first stack is adopted. A later stack is merged: with 50 held and 25
	 * incoming, the held stack becomes 75 and the incoming one 0. Invalidating before and after
	 * repaints both the old and new extent.
	 */
	public final void setChips(ChipStack chips) {
		if (chips != null) {
			if (this.chips == null) {
				this.chips = chips;
				this.chips.setToolTipActive(toolTipsActive);
			} else {
				this.chips.invalidate();
				this.chips.addValue(chips.value);
				this.chips.invalidate();

				chips.invalidate();
				chips.value = 0;

			}
		}
	}

	/**
	 * The chip sprite is centred in rect. For example, origin 100, width 40 and sprite width 20
	 * give 100 + 20 - 10 = 110 before toX. Integer division truncates odd sizes. secondArea keeps
	 * whatever it held before.
	 */
	public final Result centerOn(Rect2 rect, boolean useSmallChips) {
		int chipSprite;
		if (!useSmallChips) {
			chipSprite = 857;
		} else {
			chipSprite = 822;
		}

		posX = game.toX(rect.origin.x + rect.size.x / 2 - TileLayer.spriteWidth(chipSprite) / 2);

		posY = game.toY(rect.origin.y + rect.size.y / 2 - TileLayer.spriteHeight(chipSprite) / 2);

		area.origin.x = rect.origin.x;
		area.origin.y = rect.origin.y;
		area.size.x = rect.size.x;
		area.size.y = rect.size.y;

		return Result.DONE;
	}

	/**
	 * Same centring on rect1; rect2 is copied into secondArea as a second hit region.
	 */
	public final Result centerOnWithArea(Rect2 rect1, Rect2 rect2,
			boolean useSmallChips) {
		int chipSprite = useSmallChips ? 822 : 857;
		posX = game.toX(rect1.origin.x + rect1.size.x / 2 - TileLayer.spriteWidth(chipSprite) / 2);
		posY = game.toY(rect1.origin.y + rect1.size.y / 2 - TileLayer.spriteHeight(chipSprite) / 2);

		area.origin.x = rect1.origin.x;
		area.origin.y = rect1.origin.y;
		area.size.x = rect1.size.x;
		area.size.y = rect1.size.y;

		secondArea.origin.x = rect2.origin.x;
		secondArea.origin.y = rect2.origin.y;
		secondArea.size.x = rect2.size.x;
		secondArea.size.y = rect2.size.y;

		return Result.DONE;
	}

	/**
	 * Edges are inclusive, so x 10 with width 20 accepts 10 through 30.
	 */
	public final boolean isInArea(int x, int y) {
		if ((x >= area.origin.x)
				&& (x <= area.origin.x + area.size.x)
				&& (y >= area.origin.y)
				&& (y <= (area.origin.y + area.size.y))) {
			return true;
		}

		if (secondArea.size.x != 0) {
			if ((x >= secondArea.origin.x)
					&& (x <= secondArea.origin.x + secondArea.size.x)
					&& (y >= secondArea.origin.y)
					&& (y <= secondArea.origin.y + secondArea.size.y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A screenX of -1 means the stack has not been placed, so nothing hits. The top rises 3 per
	 * chip, so 5 chips extend it 15 above the base. Small chips add a 12 by 10 box, large ones 20
	 * by 19.
	 */
	public final boolean hitTestChip(int x, int y) {
		if (chips != null) {
			if (chips.screenX != -1) {
				// screen bounds of the chip stack, its top raised by the stack height
				int left;
				int top;
				int right;
				int bottom;
				if (chips.useSmallChips) {
					left = chips.game.fromX(chips.screenX);
					top = chips.game.fromY(chips.screenY) - chips.totalChips * 3;
					right = left + 12;
					bottom = chips.game.fromY(chips.screenY) + 10;
				} else {
					left = chips.game.fromX(chips.screenX);
					top = chips.game.fromY(chips.screenY) - chips.totalChips * 3;
					right = left + 20;
					bottom = chips.game.fromY(chips.screenY) + 19;
				}
				if (x >= left && x <= right && y >= top && y <= bottom) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Hands the stack to the caller and leaves the spot empty, so the stack has only one owner.
	 */
	public final ChipStack takeChips() {
		ChipStack chips = null;
		if (this.chips != null) {
			chips = this.chips;
			this.chips = null;
		}
		return chips;
	}

	/**
	 * Both rectangles are marked even when secondArea is still zero-sized.
	 */
	public final void invalidateRects() {
		table.markRegion(area.origin.x, area.origin.y, area.size.x, area.size.y);
		table.markRegion(secondArea.origin.x, secondArea.origin.y,
				secondArea.size.x, secondArea.size.y);
		if (chips != null)
			chips.invalidate();
	}

	public final Result drawChips() {
		Result result = Result.DONE;

		if (chips != null)
			chips.render();

		return result;
	}

	public final int getChipValue() {
		int value = 0;

		if (chips != null)
			value = chips.value;

		return value;
	}

	/**
	 * Does nothing when the spot is empty.
	 */
	public final void addChipValue(int amount) {
		if (chips != null)
			chips.addValue(amount);
	}

	/**
	 * Converts the stored screen value back; before centring this is fromX(-1).
	 */
	public final int getPosX() {
		return game.fromX(posX);
	}

	public final int getPosY() {
		return game.fromY(posY);
	}

	public final void setChipMarker(int marker) {
		if (chips != null) {
			chips.marker = marker;
		}
	}

	public final void setToolTipsActive(boolean active) {
		toolTipsActive = active;
		if (chips != null) {
			chips.setToolTipActive(active);
		}
	}

	protected final Result loadState(SettingsNode parent, int index) {
		// each spot keeps its state in its own child node
		SettingsNode node = parent.openChild("m_bet" + index, parent.getMode() == 0 ? 0 : 1);
		if (node == null)
			return Result.DONE;
		node.setMode(parent.getMode());
		toolTipsActive = node.getBoolean("m_areToolTipsActive", toolTipsActive,
				false);

		// In a nonzero mode, the default for the flag is whether a stack is currently held.
		boolean areThereChips = (node.getMode() != 0) && (chips != null);
		areThereChips = node.getBoolean("areThereChips", areThereChips,
				false);

		// Only mode 0 creates or drops the stack to match the flag; other modes leave it as is.
		if (node.getMode() == 0) {
			if ((areThereChips) && (chips == null)) {
				chips = new ChipStack(this);
			} else if ((!areThereChips) && (chips != null)) {
				chips = null;
			}
		}

		if (areThereChips) {
			// The restored stack is started moving from 0,0 to the spot's position with its own
			// value and chip size.
			chips.persist(node);

			chips.startMove(0, 0, game.fromX(posX), game.fromY(posY), false,
					chips.value, chips.useSmallChips);
		}

		return Result.DONE;
	}

	public final boolean hasChips() {
		if (chips != null)
			return true;

		return false;
	}
}
