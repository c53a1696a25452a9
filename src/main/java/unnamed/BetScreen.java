package unnamed;

import com.drarolix.AwCs.GameScreen;

/**
 * This "component" is used by other forms as a simple way to handle bet
 * out/in animation and placement.
 */
public final class BetScreen extends Component {
	private GameScreen game;

	private TileLayer table;

	private Rect2 area = new Rect2(); 

	private Rect2 secondArea = new Rect2(); 

	private int posX, posY; 

	private boolean toolTipsActive; 

	private ChipStack chips;

	public BetScreen(Component parent) {
		super(parent);

		setName("betCore");
		game = (GameScreen) getApplication();
		table = game.table;

		posX = -1;
		posY = -1;
		chips = null;
		area.position.x = 0;
		area.position.y = 0;
		area.size.x = 0;
		area.size.y = 0;
		secondArea.position.x = 0;
		secondArea.position.y = 0;
		secondArea.size.x = 0;
		secondArea.size.y = 0;
		toolTipsActive = false;
	}

	public final void setChips(ChipStack chips) {
		if (chips != null) {
			if (this.chips == null) {
				this.chips = chips;
				this.chips.setToolTipActive(toolTipsActive);
			} else {
				this.chips.draw();
				this.chips.addValue(chips.value);
				this.chips.draw();

				chips.draw();
				chips.value = 0;

			}
		}
	}

	public final Result centerOn(Rect2 rect, boolean useSmallChips) {
		int i;
		if (!useSmallChips) {
			i = 857;
		} else {
			i = 822;
		}

		posX = game.toLogicalX(rect.position.x + rect.size.x / 2 - TileLayer.imageWidth(i) / 2);

		posY = game.toLogicalY(rect.position.y + rect.size.y / 2 - TileLayer.imageHeight(i) / 2);

		area.position.x = rect.position.x;
		area.position.y = rect.position.y;
		area.size.x = rect.size.x;
		area.size.y = rect.size.y;

		return Result.DONE;
	}

	public final Result centerOnWithArea(Rect2 rect1, Rect2 rect2,
			boolean useSmallChips) {
		posX = game.toLogicalX(rect1.position.x + rect1.size.x / 2 - TileLayer.imageWidth(857) / 2);
		posY = game.toLogicalY(rect1.position.y + rect1.size.y / 2 - TileLayer.imageHeight(857) / 2);

		area.position.x = rect1.position.x;
		area.position.y = rect1.position.y;
		area.size.x = rect1.size.x;
		area.size.y = rect1.size.y;

		secondArea.position.x = rect2.position.x;
		secondArea.position.y = rect2.position.y;
		secondArea.size.x = rect2.size.x;
		secondArea.size.y = rect2.size.y;

		return Result.DONE;
	}

	public final boolean isInArea(int x, int y) {
		if ((x >= area.position.x)
				&& (x <= area.position.x + area.size.x)
				&& (y >= area.position.y)
				&& (y <= (area.position.y + area.size.y))) {
			return true;
		}

		if (secondArea.size.x != 0) {
			if ((x >= secondArea.position.x)
					&& (x <= secondArea.position.x + secondArea.size.x)
					&& (y >= secondArea.position.y)
					&& (y <= secondArea.position.y + secondArea.size.y)) {
				return true;
			}
		}
		return false;
	}

	public final boolean hitTestChip(int x, int y) {
		if (chips != null) {
			if (chips.posX != -1) {
				// screen bounds of the chip stack, its top raised by the stack height
				int left;
				int top;
				int right;
				int bottom;
				if (chips.useSmallChips) {
					left = chips.game.toPhysicalX(chips.posX);
					top = chips.game.toPhysicalY(chips.posY) - chips.stackHeight * 3;
					right = left + 12;
					bottom = chips.game.toPhysicalY(chips.posY) + 10;
				} else {
					left = chips.game.toPhysicalX(chips.posX);
					top = chips.game.toPhysicalY(chips.posY) - chips.stackHeight * 3;
					right = left + 20;
					bottom = chips.game.toPhysicalY(chips.posY) + 19;
				}
				if (x >= left && x <= right && y >= top && y <= bottom) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public final ChipStack takeChips() {
		ChipStack chips = null;
		if (this.chips != null) {
			chips = this.chips;
			this.chips = null;
		}
		return chips;
	}

	public final void invalidateRects() {
		getSurface().markDirty(area.position.x, area.position.y, area.size.x, area.size.y);
		getSurface().markDirty(secondArea.position.x, secondArea.position.y,
				secondArea.size.x, secondArea.size.y);
		if (chips != null)
			chips.draw();
	}

	public final Result playChips() {
		Result j = Result.DONE;

		if (chips != null)
			chips.updateMovement();

		return j;
	}

	public final int getChipValue() {
		int n = 0;

		if (chips != null)
			n = chips.value;

		return n;
	}

	public final void setChipAmount(int chip_value) {
		if (chips != null)
			chips.addValue(chip_value);
	}

	public final int getPosX() {
		return game.toPhysicalX(posX);
	}

	public final int getPosY() {
		return game.toPhysicalY(posY);
	}

	public final void setChipSlot(int slot) {
		if (chips != null) {
			chips.slot = slot;
		}
	}

	public final void setToolTipsActive(boolean active) {
		toolTipsActive = active;
		if (chips != null) {
			chips.setToolTipActive(active);
		}
	}

	protected final Result loadState(SettingsNode node) {
		toolTipsActive = node.getBoolean("m_areToolTipsActive", toolTipsActive,
				false);

		boolean arethereChips = (node.getMode() != 0) && (chips != null);
		arethereChips = node.getBoolean("areThereChips", arethereChips,
				false);

		if (node.getMode() == 0) {
			if ((arethereChips) && (chips == null)) {
				chips = new ChipStack(this);
			} else if ((!arethereChips) && (chips != null)) {
				chips = null;
			}
		}

		if (arethereChips) {
			chips.restoreState(node);

			chips.startMove(0, 0, game.toPhysicalX(posX), game.toPhysicalY(posY), false,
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
