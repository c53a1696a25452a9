/*
 * Keeps an ordered list of CommandBar children built from "aMNU" menu resources and drives them
 * each frame. loadSequence empties the list, parses one resource into a bar with optional left and
 * right CommandItems, appends it, and notifies the Form found by lookup(1002). update polls the
 * first bar and locks or unlocks that form depending on the last bar's pending flag.
 * resetChildren, removeFinished and hasMultipleActive share the bars' visible flag: resetChildren
 * sets it on every bar, and removeFinished drops every bar that has it set.
 */
package unnamed;

import java.util.Enumeration;

public final class ScriptPlayer extends Component {
	ActionList children;
	boolean active;

	ScriptPlayer(Component p) {
		super(p);
		children = new ActionList();
		active = false;
		setType(1003);
	}

	public final void attachTo(Component p) {
		super.attachTo(p);
		// children is assigned only after super(p) returns, so this guard covers any call made
		// before then. Afterwards each bar is re-attached to this player.
		if (children == null) {
			return;
		}

		Enumeration e = children.elements();

		while (e.hasMoreElements()) {
			((CommandBar) e.nextElement()).attachTo(this);
		}
	}

	final Result loadSequence(int menuId) {
		GameEngine engine = (GameEngine) lookup(1);
		// Fails before touching the list when no engine is found.
		if (engine == null) {
			return Result.FAILED;
		}

		CommandBar bar = null;
		// resetChildren sets visible on every bar, so the removeFinished that follows marks each
		// bar dirty and removes all of them.
		resetChildren();
		removeFinished();

		if (children.size() > 0) {
			children.removeAllElements();
		}

		byte bytes[] = Resources.loadResource("aMNU", menuId);
		// A missing resource fails after the old bars have already been removed.
		if (bytes == null) {
			return Result.FAILED;
		}

		ByteReader reader = new ByteReader(bytes);
		// Peeks at the type byte with mark/reset without consuming it; every type value, including
		// unknown ones, yields a CommandBar.
		reader.mark(1);
		int type = reader.read();
		reader.reset();

		switch (type) {
			default:
			case 1:
				bar = new CommandBar(this);
				break;
		}

		// the second header byte holds the layout flags
		reader.mark(2);
		reader.skip(1L);
		int flags = reader.read();
		reader.reset();

		bar.menuId = menuId;
		// Now steps past both header bytes; the font id comes next.
		reader.skip(2L);
		bar.fontId = reader.readUShort();
		bar.barX = 0;
		// barY starts at the image height and only moves up as buttons are placed; barHeight
		// starts at 0 and grows to the tallest button.
		bar.barY = bar.painter.getImageHeight();
		if ((flags & 1) == 0) {
			bar.painter.getImageHeight();
		}
		bar.barWidth = bar.painter.getImageWidth();
		bar.barHeight = 0;

		// left button; 65535 marks an unused entry
		int leftLabelId = reader.readUShort();
		int leftCommand = reader.readUShort();
		int leftFlags = reader.read();
		int leftPressedImage = reader.readUShort();
		int leftPressedFrame = reader.read();
		int leftImage = reader.readUShort();
		int leftImageFrame = reader.read();
		// Every field of a button record is read even when the button is skipped, so the right
		// button's fields are read from the same place either way. An item is made only when both
		// label and command differ from 65535.
		if (leftLabelId != 65535 && leftCommand != 65535) {
			if (leftImage != 65535) {
				int y;
				// Flag bit 0 pins the button to the top at y = 0; otherwise its bottom edge sits
				// on the image bottom. Example: image height 320 and sprite height 24 give y =
				// 296, so barY becomes 296 and barHeight 24.
				if ((flags & 1) != 0) {
					y = 0;
				} else {
					y = bar.painter.getImageHeight() - TileLayer.spriteHeight(leftImage);
				}
				if (y < bar.barY) {
					bar.barY = y;
				}
				if (TileLayer.spriteHeight(leftImage) > bar.barHeight) {
					bar.barHeight = TileLayer.spriteHeight(leftImage);
				}
				// The left button sits at x = 0 with 8 OR-ed into the header flags.
				bar.items[0] = new CommandItem();
				bar.items[0].setup(leftLabelId, leftCommand, leftFlags, 0, y, leftPressedImage, leftPressedFrame, leftImage,
						leftImageFrame, flags | 8, bar);
			} else {
				// Without an image, the button is sized by the font's leading instead of a sprite,
				// and both images are passed as 65535.
				int y;
				if ((flags & 1) != 0) {
					y = 0;
				} else {
					y = bar.painter.getImageHeight() - bar.painter.fontLeading(bar.fontId);
				}
				if (y < bar.barY) {
					bar.barY = y;
				}
				if (bar.painter.fontLeading(bar.fontId) > bar.barHeight) {
					bar.barHeight = bar.painter.fontLeading(bar.fontId);
				}
				bar.items[0] = new CommandItem();
				bar.items[0].setup(leftLabelId, leftCommand, leftFlags, 0, y, 65535, 0, 65535, 0, flags | 8, bar);
			}
		}

		// right button
		int rightLabelId = reader.readUShort();
		int rightCommand = reader.readUShort();
		int rightFlags = reader.read();
		int rightPressedImage = reader.readUShort();
		int rightPressedFrame = reader.read();
		int rightImage = reader.readUShort();
		int rightImageFrame = reader.read();
		if (rightLabelId != 65535 && rightCommand != 65535) {
			if (rightImage != 65535) {
				int y;
				if ((flags & 1) != 0) {
					y = 0;
				} else {
					y = bar.painter.getImageHeight() - TileLayer.spriteHeight(rightImage);
				}
				if (y < bar.barY) {
					bar.barY = y;
				}
				if (TileLayer.spriteHeight(rightImage) > bar.barHeight) {
					bar.barHeight = TileLayer.spriteHeight(rightImage);
				}
				// The right image button is right-aligned: x is the image width minus the sprite
				// width, and 4 is OR-ed into the flags.
				bar.items[1] = new CommandItem();
				bar.items[1].setup(rightLabelId, rightCommand, rightFlags, bar.painter.getImageWidth() - TileLayer.spriteWidth(rightImage),
						y, rightPressedImage, rightPressedFrame, rightImage, rightImageFrame, flags | 4, bar);
			} else {
				int y;
				if ((flags & 1) != 0) {
					y = 0;
				} else {
					y = bar.painter.getImageHeight() - bar.painter.fontLeading(bar.fontId);
				}
				if (y < bar.barY) {
					bar.barY = y;
				}
				if (bar.painter.fontLeading(bar.fontId) > bar.barHeight) {
					bar.barHeight = bar.painter.fontLeading(bar.fontId);
				}
				// A text-only right button starts at half the image width instead of being
				// right-aligned.
				bar.items[1] = new CommandItem();
				bar.items[1].setup(rightLabelId, rightCommand, rightFlags, bar.painter.getImageWidth() / 2, y, 65535, 0, 65535,
						0, flags | 4, bar);
			}
		}

		// update reads pending on the last bar to decide whether to notify the form and refresh
		// that bar.
		bar.pending = true;
		bar.markDirty();
		bar.markDirty();

		Result result;
		if ((result = Result.DONE).isOk()) {
			Notification note = new Notification();

			// The bar is appended before the form lookup, so it stays in the list even when FAILED
			// is returned below.
			children.addElement(bar);

			Form form;
			if ((form = (Form) lookup(1002)) == null) {
				return Result.FAILED;
			}

			// The form gets a Notification whose type is Mode.ON and whose command is left at 0.
			note.type = Mode.ON;
			form.handleMessage(note);
		}

		return result;
	}

	/**
	 * Marks every bar dirty and sets visible on each, so the next removeFinished drops them all;
	 * the list itself is not changed here.
	 */
	private void resetChildren() {
		boolean hasMultiple = hasMultipleActive();
		markAllDirty();

		if (children.size() > 0) {
			Enumeration elements = children.elements();
			CommandBar cmd;

			while (elements.hasMoreElements()) {
				cmd = (CommandBar) elements.nextElement();
				cmd.visible = true;
			}

			children.lastElement();
		}

		if (hasMultiple) {
			hasMultipleActive();
		}
	}

	/**
	 * Does nothing when the list is empty. Sends key code 57349 to the first bar. If the bar does
	 * not handle it and form 1002 exists, the form is locked while the last bar is not pending. If
	 * the last bar is pending, the form is unlocked and all bars are reset instead.
	 */
	final void update() {
		if (children.size() <= 0) {
			return;
		}

		Form form = (Form) lookup(1002);
		CommandBar first = (CommandBar) children.firstElement();
		CommandBar last = (CommandBar) children.lastElement();

		if (first.handleKey(57349, false) != Result.HANDLED && form != null) {
			if (last.pending == false) {
				form.incrementLock();
			} else {
				form.decrementLock();
				resetChildren();
			}
		}

		// last was taken before any resetChildren call above, so this check still uses the same
		// bar; a pending last bar sends Mode.ON to the form and is refreshed.
		if (last.pending == true) {
			if (form != null) {
				Notification notification;
				(notification = new Notification()).type = Mode.ON;
				form.handleMessage(notification);
			}

			last.refresh();
		}
	}

	/**
	 * Removes every bar with visible set, marking it dirty first, and refreshes the others. The
	 * enumeration restarts from the first bar after each removal, so bars kept earlier are
	 * refreshed again. Example: A hidden and B visible gives refresh A, remove B, then refresh A
	 * again.
	 */
	final void removeFinished() {
		Enumeration elements = children.elements();
		while (elements.hasMoreElements()) {
			CommandBar cmd = (CommandBar) elements.nextElement();
			if (cmd.visible == true) {
				cmd.markDirty();
				children.removeElement(cmd);
				elements = children.elements();
			} else {
				cmd.refresh();
			}
		}
	}

	/**
	 * Counts bars whose visible flag is false and returns true only for two or more; an empty list
	 * gives false. Example: flags false, true, false give a count of 2 and true.
	 */
	final boolean hasMultipleActive() {
		if (children.size() == 0) {
			return false;
		}

		Enumeration elements = children.elements();
		CommandBar pending = null;
		int hiddenCount = 0;

		while (elements.hasMoreElements()) {
			pending = (CommandBar) elements.nextElement();

			if (pending.visible == false) {
				hiddenCount++;
			}
		}

		if (hiddenCount > 1) {
			return true;
		}
		children.lastElement();
		return false;
	}

	final void markAllDirty() {
		Enumeration elements = children.elements();
		while (elements.hasMoreElements()) {
			CommandBar cmd = (CommandBar) elements.nextElement();
			cmd.markDirty();
		}
	}

	public final int getMenuId() {
		// With no bars this returns 65535, the same marker loadSequence treats as absent.
		if (children.size() > 0) {
			return ((CommandBar) children.lastElement()).menuId;
		} else {
			return 65535;
		}
	}

	public final CommandBar lastChild() {
		// Returns null instead of throwing when the list is empty.
		if (children.size() > 0) {
			return (CommandBar) children.lastElement();
		} else {
			return null;
		}
	}
}
