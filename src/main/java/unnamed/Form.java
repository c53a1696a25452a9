/*
 * Loads a form from an "aFRM" resource and then runs it. load reads the style, size and child
 * widgets into a GadgetContainer, creates a LayoutWidget controller that draws and lays out the
 * frame, centres the frame on the canvas, and can also build a ScriptPlayer of command bars. Key
 * and pointer input goes first to the command bars, then to the subclass hooks, then to the
 * controller or the widget tree. paint redraws only the canvas regions marked dirty. A lock
 * counter decides whether the form counts as unlocked, and onKey fires when the counter crosses
 * zero.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The type code 1002 set in the constructor is the same code that handleKey and onPointer pass to
 * menu.lookup before they cast the result to Form.
 */
public class Form
	extends VisualWidget
{
	private int formId;
	private boolean closed;
	/**
	 * Maps each id handed out by addItem to its component. These ids are separate from the ids of
	 * the widgets in widgetTree.
	 */
	private IntMap items;
	/**
	 * Next id for addItem. It starts at 1000 and goes up by one for each item, so ids are never
	 * reused.
	 */
	private int nextItemId;
	private boolean busy;
	/**
	 * Lock depth, kept in the range 0..255. It starts at 1, so a new form is locked until
	 * decrementLock runs once. Command bars paint, and isUnlocked can return true, only at zero or
	 * while the menu reports several active bars.
	 */
	private int lockCount;
	private Object userData;
	String title;
	private boolean visible2;
	private boolean suppressRefresh;
	/**
	 * Script id of the command-bar sequence, where 65535 means none. onReset rebuilds menu
	 * whenever this differs from the id the current menu was loaded with.
	 */
	private int menuId;
	protected ScriptPlayer menu;
	protected FormStyle style;
	/**
	 * Set when the resource height index is 65535. The height then follows the measured children,
	 * and every widget edit calls updateLayout.
	 */
	protected boolean autoSize;
	protected int alpha;
	/**
	 * Bit 0 means a length-prefixed block follows in the resource.
	 */
	private int flags;
	/**
	 * Created on the first load and emptied on each reload. Most widget methods use it directly,
	 * so load must have run first.
	 */
	protected GadgetContainer widgetTree;
	private FormController controller;
	public FormLayout layout;

	private Form(Component parent)
	{
		super(null);
		this.closed = false;
		this.items = new IntMap();
		this.nextItemId = 1000;
		this.busy = false;
		this.lockCount = 1;
		this.visible2 = true;
		this.suppressRefresh = false;
		this.menuId = 0x0000FFFF;
		this.menu = null;
		this.style = new FormStyle();
		this.autoSize = false;
		this.alpha = 255;
		this.flags = 0;
		this.layout = new FormLayout();
		this.setType(1002);
	}

	/**
	 * The component's type is set to the new id before it is stored, so getItem(id) returns the
	 * component whose type is id. For example, the first two items get 1000 and 1001.
	 */
	public final void addItem(final Component item)
	{
		item.setType(this.nextItemId);
		this.items.put(this.nextItemId, item);
		++this.nextItemId;
	}

	public final Component getItem(final int id)
	{
		return (Component)this.items.get(id);
	}

	public Form()
	{
		this(null);
	}

	/**
	 * Re-attaches the widget tree and the command bars to this form after the form itself moves to
	 * newParent.
	 */
	public final void attachTo(final Component newParent)
	{
		super.attachTo(newParent);
		if (this.widgetTree != null)
			this.widgetTree.attachTo(this);
		if (this.menu != null)
			this.menu.attachTo(this);
	}

	/**
	 * Anchors are laid out again after the removal so siblings placed by anchors move. With
	 * autoSize the height is measured again as well.
	 */
	public final void removeGadget(final int id)
	{
		this.widgetTree.removeChild(id);
		this.widgetTree.layoutAnchors();
		if (this.autoSize)
			this.updateLayout();
	}

	/**
	 * Returns NO_GAME when lookup(1) yields nothing and NOT_FOUND when the resource is missing;
	 * otherwise returns DONE. The widget tree is emptied before the resource lookup, so a
	 * NOT_FOUND still leaves it empty.
	 */
	public Result load(final int resId, final Object userData)
	{
		final GameEngine engine = (GameEngine)this.lookup(1);
		if (engine == null)
			return Result.NO_GAME;
		if (this.widgetTree == null)
			this.widgetTree = new GadgetContainer(this);
		else
		{
			final GadgetContainer tree = this.widgetTree;
			tree.children.removeAllElements();
			tree.selected = null;
		}
		final byte[] data = Resources.loadResource("aFRM", resId);
		if (data == null)
			return Result.NOT_FOUND;
		final ByteReader stream = new ByteReader(data);
		// formId and userData change only once the resource exists.
		this.formId = resId;
		this.userData = userData;
		// The fields must be read in exactly this order, because the resource has no tags and any
		// change shifts every later field.
		this.style.frameImages[0] = stream.readUShort();
		this.style.frameImages[1] = stream.readUShort();
		this.style.frameImages[2] = stream.readUShort();
		this.style.frameImages[3] = stream.readUShort();
		this.style.frameImages[4] = stream.readUShort();
		this.style.frameImages[5] = stream.readUShort();
		this.style.frameImages[6] = stream.readUShort();
		this.style.frameImages[7] = stream.readUShort();
		this.style.frameAlpha = stream.read();
		this.style.captionImages[0] = stream.readUShort();
		this.style.captionImages[1] = stream.readUShort();
		this.style.captionImages[2] = stream.readUShort();
		this.style.captionAlpha = stream.read();
		this.style.fontId = stream.readUShort();
		this.style.titleAlpha = stream.read();
		final int titleId = stream.readUShort();
		this.style.fillAlpha = stream.read();
		final int r = stream.read();
		final int g = stream.read();
		final int b = stream.read();
		this.style.fillColor = TileLayer.packRgb(r, g, b);
		this.style.highlightAlpha = stream.read();
		final int highlightR = stream.read();
		final int highlightG = stream.read();
		final int highlightB = stream.read();
		this.style.highlightColor = TileLayer.packRgb(highlightR, highlightG, highlightB);
		// These are indices into engine.sizeTable, not pixel sizes.
		final int widthIndex = stream.readUShort();
		final int heightIndex = stream.readUShort();
		if (heightIndex == 65535)
			this.autoSize = true;
		final int barId = stream.readUShort();
		this.flags = stream.readUShort();
		this.controller = new LayoutWidget(this);
		// The block is read and dropped so that the stream stays at the next field.
		if ((this.flags & 0x1) == 0x1)
		{
			final int length = stream.readUShort();
			final byte[] state = new byte[length];
			stream.read(state, 0, length);
		}
		// With 65535, style.padding keeps its earlier value: 0 from the constructor, or whatever
		// the previous load set.
		final int paddingIndex = stream.readUShort();
		if (paddingIndex != 65535)
			this.style.padding = engine.sizeTable[paddingIndex];
		final int activeChildId = stream.readUShort();
		final int rootChildCount = stream.readUShort();
		// Reset so that reloading a form that has no title clears the old one.
		this.title = null;
		if (titleId != 65535)
			this.title = Resources.getString(titleId);
		this.layout.bounds.size.x = engine.sizeTable[widthIndex];
		if (this.autoSize)
			this.layout.bounds.size.y = 0;
		else
			this.layout.bounds.size.y = engine.sizeTable[heightIndex];
		this.controller.resize(widthIndex, heightIndex);
		// With autoSize the container gets 65535 as its height instead of the 0 stored in bounds.
		this.widgetTree.setSize(this.layout.bounds.size.x, this.autoSize ? 65535 : this.layout.bounds.size.y);
		this.widgetTree.loadChildren(rootChildCount, stream, this.style.padding, this.style.highlightColor, this.style.highlightAlpha);
		this.widgetTree.select(activeChildId);
		if (this.widgetTree.getSelectedId() == 65535)
			this.widgetTree.select(65535);
		// The autoSize height is the bottom edge of the measured children. For example, origin.y 4
		// plus size.y 120 gives 124.
		this.widgetTree.layoutAnchors();
		if (this.autoSize)
		{
			final Rect2 rect = new Rect2();
			this.widgetTree.measureChildren(rect);
			this.layout.bounds.size.y = rect.origin.y + rect.size.y;
		}
		// The frame origin starts at 0, and centerView later shifts it by the difference between
		// the centred position and this origin.
		this.layout.frame.origin.x = 0;
		this.layout.frame.origin.y = 0;
		this.controller.layoutForm();
		this.controller.layoutTitle();
		// Sent after sizing and before centring, so a subclass can react to the finished layout.
		final KeyEvent event = new KeyEvent();
		event.key = KeyCode.KIND_2;
		this.onKey(event);
		this.centerView();
		this.updateBounds();
		// A new ScriptPlayer is built only when none exists yet. Otherwise only menuId changes,
		// and onReset rebuilds the menu on its next call.
		if (barId != 65535)
		{
			this.setMenuId(barId);
			if (this.menu == null)
			{
				this.menu = new ScriptPlayer(this);
				this.menu.loadSequence(this.menuId);
			}
		}
		return Result.DONE;
	}

	/**
	 * The frame and command bars are marked dirty before closed is set, because after that paint
	 * returns at once.
	 */
	public final void markClosed()
	{
		this.updateBounds();
		this.closed = true;
	}

	/**
	 * Rebuilds menu when it is missing but menuId names a sequence, or when its loaded id differs
	 * from menuId. If the old menu had several active bars, the new one is updated and inherits
	 * the old active flag. The widget tree is then reset, finished scripts are dropped and the
	 * update hook runs.
	 */
	public final void onReset()
	{
		boolean hasMulti = false;
		boolean active = false;
		if ((this.menu == null && this.menuId != 65535) || (this.menu != null && this.menuId != this.menu.getMenuId()))
		{
			if (this.menu != null)
			{
				hasMulti = this.menu.hasMultipleActive();
				active = this.menu.active;
				this.menu = null;
			}
			this.menu = new ScriptPlayer(this);
			if (this.menu != null)
			{
				this.menu.loadSequence(this.menuId);
				if (hasMulti)
				{
					this.menu.update();
					this.menu.active = active;
					final Enumeration e = this.menu.children.elements();
					while (e.hasMoreElements())
					{
						e.nextElement();
					}
				}
			}
		}
		this.widgetTree.onReset();
		if (this.menu != null)
			this.menu.removeFinished();
		this.update();
	}

	/**
	 * Sends the same onKey events that the lock transitions send: KIND_0 to enable and KIND_1 to
	 * disable.
	 */
	public final void setActive(final boolean enable)
	{
		final KeyEvent event = new KeyEvent();
		event.key = (enable ? KeyCode.KIND_0 : KeyCode.KIND_1);
		this.onKey(event);
	}

	/**
	 * When the whole canvas is marked, one rect covering the canvas replaces the dirty list. For
	 * each rect the clip is set and the background is drawn if the frame is marked. The widget
	 * tree and foreground are drawn only if bounds is marked too.
	 */
	public void paint()
	{
		if (this.closed)
			return;
		Vector rects;
		if (this.canvas.isAllMarked())
		{
			rects = new ActionList();
			final Rect2 rc = new Rect2(0, 0, this.canvas.getImageWidth(), this.canvas.getImageHeight());
			rects.addElement(rc);
		}
		else
		{
			rects = this.canvas.getRects();
		}
		final int rectCount = rects.size();
		for (int j = 0; j < rectCount; ++j)
		{
			final Rect2 rect = (Rect2)rects.elementAt(j);
			this.canvas.setClip(rect);
			if (this.canvas.isRectMarked(this.layout.frame))
			{
				this.controller.drawBackground();
				if (this.canvas.isRectMarked(this.layout.bounds))
				{
					this.widgetTree.paint(this.alpha);
					this.drawForeground();
				}
			}
			// Command bars are drawn only while the form is unlocked or the menu has several
			// active bars.
			if (this.menu != null && (this.lockCount == 0 || this.menu.hasMultipleActive()))
			{
				final ScriptPlayer menu = this.menu;
				final int size = menu.children.size();
				// Bars are drawn from last to first, and each bar has exactly two item slots.
				for (int i = size - 1; i >= 0; i--)
				{
					final CommandBar bar = (CommandBar)menu.children.elementAt(i);
					final int fontId = bar.fontId;
					for (int k = 0; k <= 1; ++k)
					{
						final CommandItem button = bar.items[k];
						int buttonSprite;
						if (button == null || !button.enabled)
							continue;
						if (!button.owner.painter.isRegionMarked(button.x, button.y, button.width, button.height))
							continue;
						buttonSprite = button.imageId;
						// The pressed image replaces the normal image while state is above 0,
						// unless the pressed image is 65535.
						if (button.state > 0 && button.pressedImageId != 65535)
							buttonSprite = button.pressedImageId;
						if (!(buttonSprite == 65535))
						{
							int frameIndex = button.imageId;
							if (button.state > 0 && button.pressedImageId != 65535)
								frameIndex = button.pressedImageId;
							button.owner.painter.drawSprite(frameIndex, button.x, button.y, 0, 255);
						}
						if (button.labelId == 65535)
							continue;
						// Centres the text vertically. For height 20 and leading 13 the gap is 7,
						// 7 / 2 gives 3, and the odd remainder adds 1, so the text sits 4 pixels
						// down.
						int textY = button.y;
						textY += (button.height - button.owner.painter.fontLeading(fontId)) / 2;
						if ((button.height - button.owner.painter.fontLeading(fontId)) % 2 == 1)
							++textY;
						String label;
						// Without an explicit label, the text is fetched from the skin by labelId.
						if (button.label == null)
							label = button.owner.skin.getString(button.labelId);
						else
							label = button.label;
						if (label != null)
							button.owner.painter.drawTextFont(label, fontId, button.x, textY, button.width, 1, 0, 255);
					}
				}
			}
		}
		if (rectCount > 0)
			this.canvas.setClip(null);
	}

	/**
	 * Never drops below 0. Only the step from 1 to 0 sends KIND_0 and marks the form dirty.
	 */
	final void decrementLock()
	{
		int oldCount = this.lockCount;
		if (this.lockCount > 0)
		{
			--this.lockCount;
			if (oldCount > 0 && this.lockCount == 0)
			{
				final KeyEvent event = new KeyEvent();
				event.key = KeyCode.KIND_0;
				this.onKey(event);
				this.updateBounds();
			}
		}
	}

	/**
	 * Never rises above 255. Only the step from 0 to 1 sends KIND_1 and marks the form dirty.
	 */
	final void incrementLock()
	{
		int oldCount = this.lockCount;
		if (this.lockCount < 255)
		{
			++this.lockCount;
			if (oldCount == 0)
			{
				final KeyEvent event = new KeyEvent();
				event.key = KeyCode.KIND_1;
				this.onKey(event);
				this.updateBounds();
			}
		}
	}

	/**
	 * True only when lockCount is 0 and there is no menu or the menu does not have several active
	 * bars.
	 */
	public final boolean isUnlocked()
	{
		boolean menuActive = false;
		if (this.lockCount == 0 && this.menu != null)
			menuActive = this.menu.hasMultipleActive();
		if (this.lockCount == 0 && !menuActive)
			return true;
		return false;
	}

	public final boolean isClosed()
	{
		return this.closed;
	}

	/**
	 * Bars are tried in order, and the first one that returns HANDLED ends the search. If the key
	 * switched the menu into or out of having several active bars, the lock is raised or lowered
	 * to match. While several bars stay active, the result returns without reaching the form's own
	 * handlers.
	 */
	protected final Result handleKey(final char key, final int modifier, final boolean navigation)
	{
		Result result = Result.IGNORED;
		if (this.closed)
			return Result.IGNORED;
		if (this.menu != null)
		{
			final ScriptPlayer menu = this.menu;
			final Form owner = (Form)menu.lookup(1002);
			final boolean wasMulti = menu.hasMultipleActive();
			result = Result.IGNORED;
			boolean handled = false;
			final Enumeration bars = menu.children.elements();
			while (bars.hasMoreElements())
			{
				final CommandBar sender = (CommandBar)bars.nextElement();
				final Result barResult = sender.handleKey(key, navigation);
				if (barResult == Result.HANDLED)
				{
					if (wasMulti && !menu.hasMultipleActive())
						owner.decrementLock();
					else if (!wasMulti && menu.hasMultipleActive())
						owner.incrementLock();
					result = barResult;
					handled = true;
					break;
				}
			}
			if (!handled)
			{
				if (key == '\ue005')
				{
					menu.update();
					result = Result.HANDLED;
				}
				else if ((navigation && key == '\ue006') || (navigation && key == '\ue007'))
				{
					result = Result.HANDLED;
				}
			}
			if (this.menu.hasMultipleActive())
				return result;
		}
		// Passes the key on in order: first the CharEvent hook, then the widget tree selection.
		if (result == Result.IGNORED)
		{
			final CharEvent event = new CharEvent();
			event.ch = key;
			result = this.handleKey(event);
		}
		if (key == '\ue005')
			return Result.HANDLED;
		if (result == Result.IGNORED)
			result = this.widgetTree.onSelect(key, navigation);
		return result;
	}

	/**
	 * Pointer input goes first to the command bars, then to the controller, then to onTouch when
	 * the point lies inside bounds, and last to the widget tree. menu must hold at least one bar,
	 * because Vector.lastElement throws NoSuchElementException when it is empty.
	 */
	public final Result onPointer(final PointerAction action, final int x, final int y)
	{
		Result result = Result.IGNORED;
		if (this.closed)
			return Result.IGNORED;
		if (this.menu != null)
		{
			final ScriptPlayer menu = this.menu;
			Result result2 = Result.IGNORED;
			final boolean wasMulti = menu.hasMultipleActive();
			final Form owner = (Form)menu.lookup(1002);
			final CommandBar lastBar = (CommandBar)menu.children.lastElement();
			Result menuResult;
			barSearch:
			{
				// Bars are scanned only while the last bar is pending. PASS_THROUGH skips the
				// scan.
				if (action != PointerAction.PASS_THROUGH)
				{
					final Enumeration bars = menu.children.elements();
					while (bars.hasMoreElements())
					{
						if (!lastBar.pending)
							break;
						final CommandBar sender = (CommandBar)bars.nextElement();
						int hit = 0;
						for (int buttonIndex = 0; buttonIndex <= 1 && hit != 1; ++buttonIndex)
						{
							if (sender.items[buttonIndex] == null)
								continue;
							final CommandItem button = sender.items[buttonIndex];
							Result buttonResult = Result.IGNORED;
							if (button.enabled)
							{
								// Bounds are inclusive on both edges. A press inside a button
								// marks it pressed, a drag keeps it pressed, and a release clears
								// it and fires the command only if the point is still inside.
								if (action == PointerAction.PRESS && x >= button.x && x <= button.x + button.width && y >= button.y && y <= button.y + button.height)
								{
									buttonResult = Result.HANDLED;
									button.state = 1;
									button.markDirty();
								}
								else if (action == PointerAction.DRAG && button.state != 0)
								{
									buttonResult = Result.HANDLED;
									button.state = 1;
									button.markDirty();
								}
								else if (action == PointerAction.RELEASE && button.state > 0)
								{
									buttonResult = Result.HANDLED;
									button.state = 0;
									button.markDirty();
									if (x >= button.x && x <= button.x + button.width && y >= button.y && y <= button.y + button.height)
									{
										buttonResult = Result.DONE;
									}
								}
							}
							if (buttonResult == Result.DONE)
							{
								sender.fireCommand(buttonIndex);
								hit = 1;
							}
							else if (buttonResult == Result.HANDLED)
							{
								hit = 1;
							}
						}
						// a bar that was hit, or the last bar, decides the result
						if (hit != 0 || sender == lastBar)
						{
							// A bar that was hit, or reaching the last bar, settles the result.
							// The lock follows any change in whether several bars are active.
							if (wasMulti && !menu.hasMultipleActive())
								owner.decrementLock();
							else if (!wasMulti && menu.hasMultipleActive())
								owner.incrementLock();
							// A hit gives HANDLED. Otherwise the result is result2, which is
							// IGNORED when the first bar scanned is the last bar and HANDLED when
							// earlier bars were passed.
							menuResult = hit == 0 ? result2 : Result.HANDLED;
							break barSearch;
						}
						result2 = Result.HANDLED;
						// Shows the first hidden bar, unless that bar is the last one, and stops
						// at the first hidden bar it finds.
						for (final Enumeration bars2 = menu.children.elements(); bars2.hasMoreElements(); )
						{
							final CommandBar ba = (CommandBar)bars2.nextElement();
							if (!ba.visible)
							{
								if (ba != menu.children.lastElement()) {
									ba.visible = true;
								}
								break;
							}
						}
					}
				}
				// Reached when the scan ends without a decision. If bars were passed, the lock is
				// lowered once.
				if (result2 == Result.HANDLED)
					owner.decrementLock();
				menuResult = result2;
			}
			result = menuResult;
			if (this.menu.hasMultipleActive())
				return result;
		}
		if (result == Result.IGNORED)
			result = this.controller.handleInput();
		// The bounds test uses coordinates relative to bounds and is inclusive. onTouch and the
		// widget tree still receive the absolute x and y.
		final int ax = x - this.layout.bounds.origin.x;
		final int ay = y - this.layout.bounds.origin.y;
		if (result == Result.IGNORED && ax >= 0 && ax <= this.layout.bounds.size.x && ay >= 0 && ay <= this.layout.bounds.size.y)
		{
			final PointerEvent event = new PointerEvent();
			event.action = action;
			event.x = x;
			event.y = y;
			result = this.onTouch(event);
		}
		if (result == Result.IGNORED)
			result = this.widgetTree.onPointer(action, x, y);
		return result;
	}

	public final int getFormId()
	{
		return this.formId;
	}

	public final Object getUserData()
	{
		return this.userData;
	}

	/**
	 * Called before and after moves and resizes, so that both the old area and the new area
	 * repaint.
	 */
	public final void updateBounds()
	{
		this.canvas.markRect(this.layout.frame);
		if (this.menu != null)
			this.menu.markAllDirty();
	}

	/**
	 * True when the frame rect or any bar strip is marked dirty on the canvas.
	 */
	public final boolean isOnScreen()
	{
		int menuOnScreen = 0;
		if (this.menu != null)
		{
			final Enumeration en = this.menu.children.elements();
			while (en.hasMoreElements())
			{
				final CommandBar sender = (CommandBar)en.nextElement();
				if (sender.painter.isRegionMarked(0, sender.barY, sender.barWidth, sender.barHeight))
				{
					menuOnScreen = 1;
					break;
				}
			}
		}
		if (this.canvas.isRectMarked(this.layout.frame) || menuOnScreen == 1)
			return true;
		return false;
	}

	/**
	 * A length of 0 or less clears the title. A positive length whose string comes back null
	 * leaves the old title in place.
	 */
	public final void setTitleResource(final int resourceId)
	{
		String string = null;
		final int length = Resources.getStringLength(resourceId);
		if (length > 0)
		{
			string = Resources.getString(resourceId);
			if (string != null)
				this.setTitle(string);
		}
		else
		{
			this.setTitle(null);
		}
	}

	/**
	 * Needs the controller from load, because the title layout is rerun on every change.
	 */
	public final void setTitle(final String title)
	{
		this.title = title;
		this.controller.layoutTitle();
		this.updateBounds();
	}

	protected final int getSelectedId()
	{
		return this.widgetTree.getSelectedId();
	}

	public final VisualWidget getWidget(final int id)
	{
		return this.widgetTree.findChild(id, true);
	}

	/**
	 * rect is left untouched when no widget has the id.
	 */
	public final void getWidgetBounds(final int id, final Rect2 rect)
	{
		final VisualWidget widget = this.widgetTree.findChild(id, true);
		if (widget != null)
			widget.getBounds(rect);
	}

	/**
	 * Re-anchors after the change, and with autoSize measures the height again, as the other
	 * widget setters do.
	 */
	public final void setWidgetValue(final int id, final int value)
	{
		this.widgetTree.setChildValue(id, value);
		this.widgetTree.layoutAnchors();
		if (this.autoSize)
			this.updateLayout();
	}

	public final void setWidgetText(final int id, final String text)
	{
		this.widgetTree.setChildText(id, text);
		this.widgetTree.layoutAnchors();
		if (this.autoSize)
			this.updateLayout();
	}

	/**
	 * An unknown id gives 0, so callers cannot tell a missing widget from one whose value is 0.
	 */
	public final int getWidgetValue(final int id)
	{
		final VisualWidget widget = this.widgetTree.findChild(id, true);
		if (widget != null)
			return widget.getValue();
		return 0;
	}

	public final void setWidgetTexts(final int id, final String label, final String info)
	{
		this.widgetTree.setChildStrings(id, label, info);
		this.widgetTree.layoutAnchors();
		if (this.autoSize)
			this.updateLayout();
	}

	public final void setWidgetFlag(final int id, final boolean visible)
	{
		final VisualWidget widget = this.widgetTree.findChild(id, true);
		if (widget != null)
			widget.setVisible(visible);
		this.widgetTree.rootWidget.layoutAnchors();
		if (this.autoSize)
			this.updateLayout();
	}

	/**
	 * An unknown id gives false.
	 */
	public final boolean isWidgetVisible(final int id)
	{
		final VisualWidget widget = this.widgetTree.findChild(id, true);
		if (widget != null)
			return widget.isVisible();
		return false;
	}

	public final void selectWidget(final int id)
	{
		this.widgetTree.select(id);
	}

	/**
	 * The hooks below all return IGNORED, so a subclass overrides only the ones it needs. An
	 * IGNORED result lets the input go on to the next handler.
	 */
	public Result onEvent(final PointEvent event)
	{
		return Result.IGNORED;
	}

	protected Result handleKey(final CharEvent event)
	{
		return Result.IGNORED;
	}

	protected Result onTouch(final PointerEvent event)
	{
		return Result.IGNORED;
	}

	/**
	 * Receives KIND_0 and KIND_1 from lock changes and setActive, and KIND_2 once from each load.
	 */
	protected Result onKey(final KeyEvent event)
	{
		return Result.IGNORED;
	}

	protected Result handleMessage(final Notification event)
	{
		return Result.IGNORED;
	}

	/**
	 * Called at the end of onReset.
	 */
	protected Result update()
	{
		return Result.IGNORED;
	}

	protected Result onHide()
	{
		return Result.IGNORED;
	}

	protected Result draw()
	{
		return Result.IGNORED;
	}

	/**
	 * Called by paint after the widget tree, only when bounds is marked.
	 */
	protected Result drawForeground()
	{
		return Result.IGNORED;
	}

	/**
	 * The drawing and marking helpers take coordinates relative to the bounds origin. For example,
	 * with bounds at (40, 30), x 5 becomes 45 on the canvas, while width and height pass through
	 * unchanged.
	 */
	public final void clipArea(final int x, final int y, final int width, final int height)
	{
		this.canvas.clipArea(this.toScreenX(x), this.toScreenY(y), width, height);
	}

	public final void drawText(final String text, final int x, final int y, final int width, final int align, final int style, final int alpha)
	{
		this.canvas.drawTextFont(text, 0, this.toScreenX(x), this.toScreenY(y), width, align, 0, 255);
	}

	public final void drawTextLine(final String text, final int x, final int y, final int anchor, final int fontId, final int valign)
	{
		this.canvas.drawText(text, fontId, this.toScreenX(x), this.toScreenY(y), anchor, 0, 255);
	}

	public final void drawImage(final int resourceId, final int x, final int y, final int halign, final int alpha)
	{
		this.canvas.drawSprite(resourceId, this.toScreenX(x), this.toScreenY(y), 0, alpha);
	}

	public final void drawFrame(final int x, final int y, final int width, final int height, final int frame, final int layer, final int color)
	{
		this.canvas.drawFrame(this.toScreenX(x), this.toScreenY(y), width, height, 1, 255, color);
	}

	public final void drawClipped(final int resourceId, final int x, final int y, final int width, final int height, final int frame)
	{
		this.canvas.drawLayerAt(resourceId, this.toScreenX(x), this.toScreenY(y), width, height, frame);
	}

	public final void fillArea(final int x, final int y, final int width, final int height, final int layer, final int alpha, final int color)
	{
		this.canvas.fillRegion(this.toScreenX(x), this.toScreenY(y), width, height, 0, alpha, color);
	}

	/**
	 * Offsets a Rect2 built from rect into canvas coordinates and draws that rect.
	 */
	public final void drawRectFrame(final Rect2 rect, final int thickness, final int alpha, final int color)
	{
		final Rect2 r = new Rect2(rect);
		r.origin.x = this.toScreenX(r.origin.x);
		r.origin.y = this.toScreenY(r.origin.y);
		this.canvas.drawRectFrame(r, thickness, alpha, color);
	}

	public final void markRect(final Rect2 rect)
	{
		final Rect2 r = new Rect2(rect);
		r.origin.x = this.toScreenX(r.origin.x);
		r.origin.y = this.toScreenY(r.origin.y);
		this.canvas.markRect(r);
	}

	public final void markArea(final int x, final int y, final int width, final int height)
	{
		this.canvas.markRegion(this.toScreenX(x), this.toScreenY(y), width, height);
	}

	public final boolean isAreaVisible(final int x, final int y, final int width, final int height)
	{
		return this.canvas.isRegionMarked(this.toScreenX(x), this.toScreenY(y), width, height);
	}

	public final boolean isRectMarked(final Rect2 rect)
	{
		final Rect2 r = new Rect2(rect);
		r.origin.x = this.toScreenX(r.origin.x);
		r.origin.y = this.toScreenY(r.origin.y);
		return this.canvas.isRectMarked(r);
	}

	/**
	 * Only stores the id. The menu is rebuilt on the next onReset, or by load when no menu exists
	 * yet.
	 */
	public final Result setMenuId(final int scriptId)
	{
		this.menuId = scriptId;
		return Result.DONE;
	}

	/**
	 * Moves the frame by dx and dy and keeps it on the canvas. The amount it actually moved is
	 * then applied to content, title and bounds, and the widgets are anchored again at the new
	 * bounds origin.
	 */
	protected final void scrollBy(int dx, int dy)
	{
		this.updateBounds();
		this.layout.frame.origin.x += dx;
		this.layout.frame.origin.y += dy;
		// A negative origin is pulled back to 0, and dx shrinks by the same amount. For example, x
		// -5 means dx grows by 5 and x becomes 0.
		if (this.layout.frame.origin.x < 0)
		{
			dx -= this.layout.frame.origin.x;
			this.layout.frame.origin.x = 0;
		}
		else if (this.layout.frame.origin.x + this.layout.frame.size.x > this.canvas.getImageWidth())
		{
			// The overshoot on the right is undone, but never by more than the current origin.
			// With a canvas 240 wide, frame width 200, x 30 and dx 20, x becomes 50, the overshoot
			// is 10 and x ends at 40. A frame wider than the canvas stays at 0.
			int offset = this.layout.frame.origin.x + this.layout.frame.size.x - this.canvas.getImageWidth();
			if (offset > this.layout.frame.origin.x)
				offset = this.layout.frame.origin.x;
			dx -= offset;
			this.layout.frame.origin.x -= offset;
		}
		if (this.layout.frame.origin.y < 0)
		{
			dy -= this.layout.frame.origin.y;
			this.layout.frame.origin.y = 0;
		}
		else if (this.layout.frame.origin.y + this.layout.frame.size.y > this.canvas.getImageHeight())
		{
			int offset = this.layout.frame.origin.y + this.layout.frame.size.y - this.canvas.getImageHeight();
			if (offset > this.layout.frame.origin.y)
				offset = this.layout.frame.origin.y;
			dy -= offset;
			this.layout.frame.origin.y -= offset;
		}
		this.layout.content.origin.x += dx;
		this.layout.content.origin.y += dy;
		this.layout.title.origin.x += dx;
		this.layout.title.origin.y += dy;
		this.layout.bounds.origin.x += dx;
		this.layout.bounds.origin.y += dy;
		this.updateBounds();
		final Anchor x = new Anchor();
		final Anchor y = new Anchor();
		x.linked = false;
		x.value = this.layout.bounds.origin.x;
		y.linked = false;
		y.value = this.layout.bounds.origin.y;
		this.widgetTree.setAnchors(x, y);
		this.widgetTree.layoutAnchors();
	}

	/**
	 * Centres the frame on the canvas. For example, a canvas 240 wide and a frame 200 wide give
	 * 20. A frame larger than the canvas gives a negative target, which scrollBy clamps to 0.
	 */
	protected final void centerView()
	{
		final int shiftX = (this.canvas.getImageWidth() - this.layout.frame.size.x) / 2;
		final int shiftY = (this.canvas.getImageHeight() - this.layout.frame.size.y) / 2;
		this.scrollBy(shiftX - this.layout.frame.origin.x, shiftY - this.layout.frame.origin.y);
	}

	private int toScreenX(final int x)
	{
		return this.layout.bounds.origin.x + x;
	}

	private int toScreenY(final int y)
	{
		return this.layout.bounds.origin.y + y;
	}

	public final int fromScreenX(final int screenX)
	{
		return screenX - this.layout.bounds.origin.x;
	}

	public final int fromScreenY(final int screenY)
	{
		return screenY - this.layout.bounds.origin.y;
	}

	/**
	 * Shifts rect in place from form coordinates to canvas coordinates.
	 */
	public final void translateToScreen(final Rect2 rect)
	{
		rect.origin.x += this.layout.bounds.origin.x;
		rect.origin.y += this.layout.bounds.origin.y;
	}

	public final void layoutAnchors()
	{
		this.widgetTree.layoutAnchors();
		if (this.autoSize)
			this.updateLayout();
	}

	/**
	 * Marks the old area dirty, sets the height to the bottom edge of the measured children, lays
	 * out the frame and title, and then marks the new area.
	 */
	private void updateLayout()
	{
		final Rect2 rect = new Rect2();
		this.updateBounds();
		this.widgetTree.measureChildren(rect);
		this.layout.bounds.size.y = rect.origin.y + rect.size.y;
		this.controller.layoutForm();
		this.controller.layoutTitle();
		this.updateBounds();
	}

	public final void draw(final Rect2 rect, final int alpha)
	{
	}

	/**
	 * Returns the first error from the widget tree or from the form's own state call, and DONE
	 * otherwise.
	 */
	public final Result saveFormState(final SettingsNode node)
	{
		int currentMenuId = 65535;
		if (this.menu != null)
			currentMenuId = this.menu.getMenuId();
		Result result= Result.IGNORED;
		if (this.widgetTree != null)
		{
			result = this.widgetTree.loadState(node);
			if (result.isError())
				return result;
		}
		node.getInt("menuId", currentMenuId, 65535);
		result = this.loadState(node);
		if (result.isError())
			return result;
		return Result.DONE;
	}

	/**
	 * menuId comes from node.getInt, which is given the current menu's id or 65535 when there is
	 * no menu. The menu itself is rebuilt only by a later onReset that sees the changed menuId.
	 */
	public final Result restoreFormState(final SettingsNode node)
	{
		int currentMenuId = 65535;
		if (this.menu != null)
			currentMenuId = this.menu.getMenuId();
		if (this.widgetTree != null)
			this.widgetTree.loadState(node);
		final int menuId = node.getInt("menuId", currentMenuId, 65535);
		this.menuId = menuId;
		final Result result = this.loadState(node);
		if (result.isError())
			return result;
		if (menuId != 65535)
			this.setMenuId(menuId);
		if (this.autoSize)
			this.updateLayout();
		return Result.DONE;
	}
}
