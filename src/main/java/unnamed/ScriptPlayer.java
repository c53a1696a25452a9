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
		if (children == null) {
			return;
		}

		Enumeration e = children.elements();

		while (e.hasMoreElements()) {
			((CommandBar) e.nextElement()).attachTo(this);
		}
	}

	final Result loadSequence(int seq) {
		GameEngine engine = (GameEngine) lookup(1);
		if (engine == null) {
			return Result.FAILED;
		}

		CommandBar bar = null;
		resetChildren();
		removeFinished();

		if (children.size() > 0) {
			children.removeAllElements();
		}

		byte bytes[] = Resources.loadResource("aMNU", seq);
		if (bytes == null) {
			return Result.FAILED;
		}

		ByteReader reader = new ByteReader(bytes);
		reader.mark(1);
		int type = reader.read();
		reader.reset();

		switch (type) {
			default:
			case 1:
				bar = (CommandBar) (bar = new CommandBar(this));
				break;
		}

		// the second header byte holds the layout flags
		reader.mark(2);
		reader.skip(1L);
		int flags = reader.read();
		reader.reset();

		bar.itemIndex = seq;
		reader.skip(2L);
		bar.state = reader.readUShort();
		bar.barX = 0;
		bar.barY = bar.painter.getImageHeight();
		if ((flags & 1) == 0) {
			bar.painter.getImageHeight();
		}
		bar.barWidth = bar.painter.getImageWidth();
		bar.barHeight = 0;

		// left button; 65535 marks an unused entry
		int leftKey = reader.readUShort();
		int leftText = reader.readUShort();
		int leftTextStyle = reader.read();
		int leftIcon = reader.readUShort();
		int leftIconFrame = reader.read();
		int leftImage = reader.readUShort();
		int leftImageFrame = reader.read();
		if (leftKey != 65535 && leftText != 65535) {
			if (leftImage != 65535) {
				int y;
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
				bar.items[0] = new CommandItem();
				bar.items[0].setup(leftKey, leftText, leftTextStyle, 0, y, leftIcon, leftIconFrame, leftImage,
						leftImageFrame, flags | 8, bar);
			} else {
				int y;
				if ((flags & 1) != 0) {
					y = 0;
				} else {
					y = bar.painter.getImageHeight() - bar.painter.fontLeading(bar.state);
				}
				if (y < bar.barY) {
					bar.barY = y;
				}
				if (bar.painter.fontLeading(bar.state) > bar.barHeight) {
					bar.barHeight = bar.painter.fontLeading(bar.state);
				}
				bar.items[0] = new CommandItem();
				bar.items[0].setup(leftKey, leftText, leftTextStyle, 0, y, 65535, 0, 65535, 0, flags | 8, bar);
			}
		}

		// right button
		int rightKey = reader.readUShort();
		int rightText = reader.readUShort();
		int rightTextStyle = reader.read();
		int rightIcon = reader.readUShort();
		int rightIconFrame = reader.read();
		int rightImage = reader.readUShort();
		int rightImageFrame = reader.read();
		if (rightKey != 65535 && rightText != 65535) {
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
				bar.items[1] = new CommandItem();
				bar.items[1].setup(rightKey, rightText, rightTextStyle, bar.painter.getImageWidth() - TileLayer.spriteWidth(rightImage),
						y, rightIcon, rightIconFrame, rightImage, rightImageFrame, flags | 4, bar);
			} else {
				int y;
				if ((flags & 1) != 0) {
					y = 0;
				} else {
					y = bar.painter.getImageHeight() - bar.painter.fontLeading(bar.state);
				}
				if (y < bar.barY) {
					bar.barY = y;
				}
				if (bar.painter.fontLeading(bar.state) > bar.barHeight) {
					bar.barHeight = bar.painter.fontLeading(bar.state);
				}
				bar.items[1] = new CommandItem();
				bar.items[1].setup(rightKey, rightText, rightTextStyle, bar.painter.getImageWidth() / 2, y, 65535, 0, 65535,
						0, flags | 4, bar);
			}
		}

		bar.pending = true;
		bar.draw();
		bar.draw();

		Result result;
		if ((result = Result.DONE).isOk()) {
			Notification note = new Notification();

			children.addElement(bar);

			Form form;
			if ((form = (Form) lookup(1002)) == null) {
				return Result.FAILED;
			}

			note.type = Mode.ON;
			form.handleMessage(note);
		}

		return result;
	}

	private void resetChildren() {
		boolean hasMultiple = hasMultipleActive();
		releaseAll();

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

		if (last.pending == true) {
			if (form != null) {
				Notification notification;
				(notification = new Notification()).type = Mode.ON;
				form.handleMessage(notification);
			}

			last.refresh();
		}
	}

	final void removeFinished() {
		Enumeration elements = children.elements();
		while (elements.hasMoreElements()) {
			CommandBar cmd = (CommandBar) elements.nextElement();
			if (cmd.visible == true) {
				cmd.draw();
				children.removeElement(cmd);
				elements = children.elements();
			} else {
				cmd.refresh();
			}
		}
	}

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

	final void releaseAll() {
		Enumeration elements = children.elements();
		while (elements.hasMoreElements()) {
			CommandBar cmd = (CommandBar) elements.nextElement();
			cmd.draw();
		}
	}

	public final int currentIndex() {
		if (children.size() > 0) {
			CommandBar cmd;
			return (cmd = (CommandBar) children.lastElement()).itemIndex;
		} else {
			return 65535;
		}
	}

	public final CommandBar lastChild() {
		if (children.size() > 0) {
			CommandBar cmd;
			return cmd = (CommandBar) children.lastElement();
		} else {
			return null;
		}
	}
}
