package unnamed;

import java.util.Enumeration;

public class GdtSpinner extends VisualWidget {

	private Form		handler;	// the widget that should be notified when this spinner is changed

	private int[]		segmentSprites = new int[3];		// the sprites used for each segment when not pressed (left, middle, right)
	private int[]		pressedSprites = new int[3];		// the sprites used for each segment when pressed (left, middle, right)
	private int[]		focusSprites = new int[3];			// the sprites used for each segment while the spinner has focus (left, middle, right)

	private int			normalAlpha;
	private int			pressedAlpha;
	private int			focusAlpha;

	private int			textFont;		// the font used to draw the text in this widget
	private int			origWidth;		// the minimum width of this widget
	private int			maxValue;		// the maximum value that this spinner can take on (zero-based)

	private ActionList	items = new ActionList();	// the menu items
	private boolean		open;			// is the dropdown menu currently expanded?
	private int			savedIndex;		// the index restored when the open menu is dismissed
	private boolean		dirty;			// reset together with the open state

	private int			popupX;			// the x offset of the popup list from the spinner
	private int			popupY;			// the y offset of the popup list from the spinner
	private int			popupWidth;		// the width of the popup list
	private int			popupHeight;	// the height of the popup list

	private int			itemX;			// the x offset from the popup when drawing the selected item's background
	private int			itemWidth;		// the width of the selected item's background

	private int			itemTextY;		// the y offset from the popup when drawing text
	private int			itemHeight;		// how tall each line in the popup list is

	private int			spacing;
	private int			visibleCount;	// how many lines are shown in the popup
	private int			topIndex;	// the index of the first visible line (0 if all lines are visible)

	private Layout		scrollbarLayout = new Layout();	// holds the scrollbar arrow sprites

	private boolean		hasScrollbar;	// is a scrollbar needed to view the entire list?
	private int			scrollbarX;		// the x offset of the scrollbar from the popup
	private int			thumbOffset;	// the y offset of the scrollbar track from the popup
	private int			downArrowOffset;// the y offset of the down scrollbar arrow from the popup
	private int			scrollbarWidth;	// the width of the scrollbar
	private int			trackHeight;	// the height of the scrollbar track

	private boolean[]	arrowPressed = new boolean[2];	// set to true for each scrollbar arrow button if it is currently selected

	private boolean		leftActive;		// set to true if the left spinner segment is currently being pressed
	private boolean		middleActive;	// set to true if the middle spinner segment is currently being pressed
	private boolean		rightActive;	// set to true if the right spinner segment is currently being pressed

	///////////////////////////////////////////////////////////////////////////////
	//	public operations
	///////////////////////////////////////////////////////////////////////////////

	public GdtSpinner(Component component) {
		// invoke the base VisualWidget constructor
		super(component);

		// initialize our named attribute
		setName("gdtSpinner");

		// find the handler widget
		this.handler = (Form)lookup(1002);

		// enable this spinner
		this.enabled = true;
		this.leftActive = false;
		this.middleActive = false;
		this.rightActive = false;

		// initialize the sprite arrays (65535 means no sprite)
		this.segmentSprites[0] = this.segmentSprites[1] = this.segmentSprites[2] = 65535;
		this.pressedSprites[0] = this.pressedSprites[1] = this.pressedSprites[2] = 65535;
		this.focusSprites[0] = this.focusSprites[1] = this.focusSprites[2] = 65535;

		this.normalAlpha = 255;
		this.pressedAlpha = 255;
		this.focusAlpha = 255;

		// no minimum width
		this.origWidth = 65535;

		// spinners are created in a closed state
		this.open = false;
		this.dirty = false;

		this.popupX = 0;
		this.popupY = 0;
		this.popupWidth = 0;
		this.popupHeight = 0;
		this.arrowPressed[0] = this.arrowPressed[1] = false;

		// no scrollbar arrow sprites yet
		this.scrollbarLayout.corners[0] = 65535;
		this.scrollbarLayout.corners[1] = 65535;
		this.scrollbarLayout.corners[2] = 65535;
		this.scrollbarLayout.corners[3] = 65535;
		this.hasScrollbar = false;
	}

	public final Result resolveParent(Entity spec) {
		AnimEntity animSpec = (AnimEntity)spec;	// so we don't have to cast a lot
		Result result;

		// first, let the parent load its part of the spec
		if ((result = super.resolveParent(animSpec)).isError()) {
			return result;
		}

		// find the game engine
		GameEngine engine = (GameEngine)lookup(1);
		// Loading stops with ABORT when there is no engine, before any spec field is copied.
		if (engine == null) {
			return Result.ABORT;
		}

		// load state from our spec
		this.gadgetId = animSpec.gadgetId;
		this.horizontalAnchor = animSpec.horizontalAnchor;
		this.verticalAnchor = animSpec.verticalAnchor;
		this.alignment = animSpec.align;
		this.padding = animSpec.y;
		this.highlightColor = animSpec.width;
		this.highlightAlpha = animSpec.height;
		this.margins[0] = animSpec.neighbours[0];
		this.margins[1] = animSpec.neighbours[1];
		this.margins[2] = animSpec.neighbours[2];
		this.margins[3] = animSpec.neighbours[3];

		// update sprites from the spec
		this.segmentSprites[0] = animSpec.xValues[0];
		this.segmentSprites[1] = animSpec.xValues[1];
		this.segmentSprites[2] = animSpec.xValues[2];
		this.pressedSprites[0] = animSpec.yValues[0];
		this.pressedSprites[1] = animSpec.yValues[1];
		this.pressedSprites[2] = animSpec.yValues[2];
		this.focusSprites[0] = animSpec.zValues[0];
		this.focusSprites[1] = animSpec.zValues[1];
		this.focusSprites[2] = animSpec.zValues[2];

		// update alphas from the spec
		this.normalAlpha = animSpec.xAlpha;
		this.pressedAlpha = animSpec.yAlpha;
		this.focusAlpha = animSpec.zAlpha;

		// update the other fields from the spec
		this.textFont = animSpec.fontId;
		this.origWidth = animSpec.flags;
		this.maxValue = animSpec.layer;

		// update the text from the spec
		this.setText(animSpec.text);

		// start with a closed spinner
		this.open = false;
		this.dirty = false;

		// reset the popup dimensions
		this.popupX = 0;
		this.popupY = 0;
		this.popupWidth = 0;
		this.popupHeight = 0;

		// release the arrow buttons
		this.arrowPressed[0] = this.arrowPressed[1] = false;

		// reset the scrollbar layout
		this.scrollbarLayout.left = 0;
		this.scrollbarLayout.top = 0;
		this.scrollbarLayout.right = 0;
		this.scrollbarLayout.bottom = 0;
		this.scrollbarLayout.corners[0] = 65535;
		this.scrollbarLayout.corners[1] = 65535;
		this.scrollbarLayout.corners[2] = 65535;
		this.scrollbarLayout.corners[3] = 65535;
		this.scrollbarLayout.offset = 0;
		this.scrollbarLayout.width = 0;
		this.scrollbarLayout.height = 0;
		this.scrollbarLayout.scrollX = 0;
		this.scrollbarLayout.scrollY = 0;

		// reset the item layout
		this.itemX = 0;
		this.itemWidth = 0;
		this.itemTextY = 0;
		this.itemHeight = 0;
		this.spacing = 0;

		// reset the scrollbar
		this.hasScrollbar = false;
		this.scrollbarX = 0;
		this.thumbOffset = 0;
		this.downArrowOffset = 0;
		this.scrollbarWidth = 0;
		this.trackHeight = 0;

		// reset the scroll offset and the visible item count
		this.topIndex = 0;
		this.visibleCount = 0;

		// perform layout anchoring
		this.layoutAnchors();

		// return success
		return Result.DONE;
	}

	public final Result onSelect(int key, boolean navigation) {
		Result result = Result.IGNORED;
		TimerEvent event = null;

		// these handlers are performed differently if the menu is currently open or closed
		if(this.open) {
			// While open, the keys only move widgetValue and the scroll window, and the text is
			// not applied. Only key 13 closes the menu, notifies the handler and applies the
			// item's text.
			event = new TimerEvent();
			this.updateBounds();

			switch(key) {
				case 13:
					// close the spinner menu
					this.open = false;

					// send the selection to the handler
					event.gadgetType = 13;
					event.gadgetId = this.gadgetId;
					event.value = this.widgetValue;
					this.handler.onEvent(event);

					// apply the selected item's text
					this.setValue(this.widgetValue);
					break;
				case 57345:
					// move up, wrapping around to the last value
					if(--this.widgetValue < 0) {
						// maxValue is the last valid index, so stepping back from 0 lands on
						// maxValue itself.
						this.widgetValue = this.maxValue;
					}
					this.ensureVisible();
					break;
				case 57346:
					// move down, wrapping around to the first value
					if(++this.widgetValue > this.maxValue) {
						this.widgetValue = 0;
					}
					this.ensureVisible();
					break;
				default:
					break;
			}

			// update bounds
			this.updateBounds();
			result = Result.HANDLED;
		}
		else {
			// While closed, these two keys act only when navigation is set. Key 13 always
			// advances, wrapping like selectNext.
			if(navigation && key == 57347) {
				this.selectPrevious();
				result = Result.HANDLED;
			}
			else if(navigation && key == 57348) {
				this.selectNext();
				result = Result.HANDLED;
			}
			else if(key == 13) {
				// Marking before and after covers both the old and the new area, since the new
				// text can change baseWidth and offsetX through recalcLayout.
				this.updateBounds();
				this.selectNext();
				this.updateBounds();
				result = Result.HANDLED;
			}
		}

		// return the result value
		return result;
	}

	public final Result onPointer(PointerAction action, int x, int y) {
		Result result = Result.IGNORED;

		// these handlers are performed differently if the menu is currently open or closed
		if(this.open) {
			// the popup rectangle
			int popLeft = this.offsetX + this.popupX;
			int popTop = this.offsetY + this.popupY;
			int popRight = popLeft + this.popupWidth;
			int popBottom = popTop + this.popupHeight;

			// if the pointer is inside the popup...
			if((x > popLeft && x < popRight) && (y > popTop && y < popBottom)) {
				// The comparisons are strict, so a pointer exactly on the popup edge counts as
				// outside.
				this.updateBounds();

				if(action == PointerAction.ALT_DRAG || action == PointerAction.ALT_PRESS || action == PointerAction.DRAG || (action == PointerAction.PRESS && !this.isFocused())) {
					this.rootWidget.select(this.gadgetId);
				}

				// a cancelled pointer changes nothing
				if(action != PointerAction.CANCEL)
				{
					// With a scrollbar, anything right of scrollbarX is routed to the scrollbar
					// rather than to the rows.
					if(this.hasScrollbar && x > (popLeft + this.scrollbarX)) {
						if(y <= (popTop + this.thumbOffset)) {
							// unpress our other arrow if necessary
							if(this.arrowPressed[1]) {
								this.arrowPressed[1] = false;
								this.updateBounds();
							}

							// scroll up when the pressed up arrow is released
							if(action == PointerAction.RELEASE && this.arrowPressed[0]) {
								// Scrolling happens only on a release over an arrow that was
								// already pressed. Press and drag only show the pressed sprite.
								this.arrowPressed[0] = false;
								// topIndex never drops below zero.
								if(this.topIndex > 0) {
									--this.topIndex;
									this.updateBounds();
								}
							}
							else if(action != PointerAction.RELEASE) {
								this.arrowPressed[0] = true;
								this.updateBounds();
							}
						}
						else if(y >= (popTop + this.downArrowOffset)) {
							// unpress our other arrow if necessary
							if(this.arrowPressed[0]) {
								this.arrowPressed[0] = false;
								this.updateBounds();
							}

							// scroll down when the pressed down arrow is released
							if(action == PointerAction.RELEASE && this.arrowPressed[1]) {
								this.arrowPressed[1] = false;
								// Stops once the last item is on the last visible line.
								if((this.topIndex + this.visibleCount) < this.items.size()) {
									++this.topIndex;
									this.updateBounds();
								}
							}
							else if(action != PointerAction.RELEASE) {
								this.arrowPressed[1] = true;
								this.updateBounds();
							}
						}
						else {
							// the user is dragging on the track, so make sure no arrows are pressed
							if(this.arrowPressed[0] || this.arrowPressed[1]) {
								this.arrowPressed[0] = false;
								this.arrowPressed[1] = false;
								this.updateBounds();
							}

							// calculate the size of the scrollbar thumb
							int thumbSize = (this.visibleCount * this.itemHeight / this.items.size());

							// keep the thumb centered under the input contact
							int scrollIndex = (((y - (popTop + this.thumbOffset)) - (thumbSize / 2)) * this.items.size()) / this.trackHeight;

							// make sure the index is in bounds
							if(scrollIndex < 0) {
								// A pointer less than half a thumb below the track top gives a
								// negative index. For example, 5 px into the track with a 20 px
								// thumb gives (5 - 10) * size / trackHeight < 0, which is clamped
								// to the first line.
								scrollIndex = 0;
							}
							else {
								// The largest offset that still fills the popup is size -
								// visibleCount. For example, 20 items with 8 lines allow at most
								// 12. With fewer items than lines this is negative, so it falls
								// back to zero.
								if(scrollIndex > this.items.size() - this.visibleCount) {
									scrollIndex = this.items.size() - this.visibleCount;

									// if the scroll offset is still too low, just set it to zero
									if(scrollIndex < 0) {
										scrollIndex = 0;
									}
								}
							}

							// set the scroll offset and redraw
							this.topIndex = scrollIndex;
							this.updateBounds();
						}
					}
					else {
						// determine the menu element under the pointer position
						int index = (y - (this.offsetY + this.popupY)) / this.itemHeight;

						// make sure the index is in bounds
						if(index < 0) {
							index = 0;
						}

						// set the selection, redraw
						this.setValue(index + this.topIndex);
						// The row under the pointer is counted from the popup top and shifted by
						// topIndex. For example, 45 px down with 15 px rows is row 3, which is
						// item 8 when topIndex is 5.
						this.updateBounds();

						// if the event is a release, close the menu, calling the handler
						if(action == PointerAction.RELEASE) {
							// send the selection to the handler
							final TimerEvent event = new TimerEvent();
							// Only a release inside the list commits and notifies the handler;
							// press and drag just move the highlighted value.
							event.gadgetType = 13;
							event.gadgetId = this.gadgetId;
							event.value = this.widgetValue;
							this.handler.onEvent(event);

							// close the menu
							this.open = false;
							this.updateBounds();
						}

						// set both our arrows to being non-pressed (no matter what)
						this.arrowPressed[0] = false;
						this.arrowPressed[1] = false;
					}
				}
			}
			else {
				// a release outside the popup dismisses the menu
				if(action == PointerAction.RELEASE) {
					// close the menu, redraw it
					this.updateBounds();
					this.open = false;
					// A release outside the popup puts back savedIndex and closes the menu without
					// sending any event to the handler.
					this.setValue(this.savedIndex);
					this.updateBounds();

					// set both our arrows to being non-pressed (no matter what)
					this.arrowPressed[0] = false;
					this.arrowPressed[1] = false;
				}
			}

			// no matter what, we handled a pointer event while the menu was open
			result = Result.HANDLED;
		}
		else {
			// a pointer over the spinner selects it
			if((action == PointerAction.ALT_DRAG || action == PointerAction.ALT_PRESS || action == PointerAction.DRAG || action == PointerAction.PRESS) && (x >= this.offsetX) && x <= (this.offsetX + this.baseWidth) && y >= this.offsetY && y <= (this.offsetY + this.baseHeight)) {
				if(!this.isFocused()) {
					final GadgetContainer container = this.rootWidget;
					if(container != null) {
						container.select(this.gadgetId);
					}

					result = Result.HANDLED;
				}
			}

			// the left segment
			if(x >= this.offsetX && x <= offsetX + TileLayer.spriteWidth(this.segmentSprites[0]) && y >= this.offsetY && y <= offsetY + this.baseHeight) {
				// The left hit area is tested first and wins where it overlaps the others. Without
				// a left sprite (65535) a press there does nothing.
				if(this.segmentSprites[0] != 65535) {
					// did the contact start?
					if(action == PointerAction.PRESS) {
						// set the active portion of the spinner, redraw
						this.leftActive = true;
						this.middleActive = false;
						this.rightActive = false;
						this.updateBounds();

						result = Result.HANDLED;
					}
					else {
						// a release on the pressed segment selects the previous value
						if(this.leftActive && action == PointerAction.RELEASE) {
							// A release acts only if the press started on this same segment.
							this.leftActive = false;
							this.middleActive = false;
							this.rightActive = false;
							this.updateBounds();

							this.selectPrevious();

							result = Result.HANDLED;
						}
					}
				}
			}
			else {
				// the right segment
				if(x >= (((this.offsetX + this.baseWidth) - TileLayer.spriteWidth(this.segmentSprites[2]))) && x <= (this.offsetX + this.baseWidth) && y >= this.offsetY && y <= this.offsetY + this.baseHeight) {

					if(this.segmentSprites[2] != 65535) {

						// did the contact start?
						if(action == PointerAction.PRESS) {
							// set the active portion of the spinner, redraw
							this.leftActive = false;
							this.middleActive = false;
							this.rightActive = true;
							this.updateBounds();

							result = Result.HANDLED;
						}
						else {
							// a release on the pressed segment selects the next value
							if(this.rightActive && action == PointerAction.RELEASE) {
								this.leftActive = false;
								this.middleActive = false;
								this.rightActive = false;
								this.updateBounds();

								this.selectNext();

								result = Result.HANDLED;
							}
						}
					}
				}
				else {
					// the middle segment
					if(x >= (this.offsetX + TileLayer.spriteWidth(this.segmentSprites[0])) && x <= (((this.offsetX + this.baseWidth) - TileLayer.spriteWidth(this.segmentSprites[2]))) && y >= this.offsetY && y <= (this.offsetY + this.baseHeight)) {

						if(this.segmentSprites[1] != 65535) {

							// did the contact start?
							if(action == PointerAction.PRESS) {
								// set the active portion of the spinner, redraw
								this.leftActive = false;
								this.middleActive = true;
								this.rightActive = false;
								this.updateBounds();

								result = Result.HANDLED;
							}
							else if(this.middleActive && action == PointerAction.RELEASE) {
								// a release on the pressed segment selects the next value
								this.leftActive = false;
								this.middleActive = false;
								this.rightActive = false;
								this.updateBounds();

								this.selectNext();

								this.updateBounds();

								result = Result.HANDLED;
							}
							else if(action == PointerAction.ALT_DRAG || action == PointerAction.ALT_PRESS || action == PointerAction.DRAG || (action == PointerAction.PRESS && !this.isFocused())) {
								final GadgetContainer container = this.rootWidget;
								if(container != null) {
									container.select(this.gadgetId);
								}

								this.updateBounds();

								result = Result.HANDLED;
							}
						}
					}
				}
			}

			// an unhandled release resets the pressed state
			if((this.leftActive || this.rightActive || this.middleActive) && action == PointerAction.RELEASE && result != Result.HANDLED) {
				// A release away from the pressed segment clears the pressed look without changing
				// the value.
				this.leftActive = false;
				this.middleActive = false;
				this.rightActive = false;

				this.updateBounds();
			}
		}

		// return the result value
		return result;
	}

	/**
	 * Anchors are resolved first because recalcLayout positions the widget from their values.
	 */
	public final void layoutAnchors() {
		super.layoutAnchors();
		this.recalcLayout();
	}

	public final void setValue(int index) {
		final Enumeration e = this.items.elements();
		// Walks the list counting index down to zero, so the item at that position becomes the
		// text. For example, index 2 over items a, b, c picks c. widgetValue is stored even when
		// no item matches (a negative index or one past the end), and the text then stays as it
		// was.
		int i = index;
		this.widgetValue = i;
		while(e.hasMoreElements()) {
			final String itemText = (String)e.nextElement();
			if(i == 0) {
				this.setText(itemText);
			}
			--i;
		}
	}

	public final void setText(String newText) {
		super.setText(newText);
		// Layout is redone before marking, so the marked area matches the new text.
		this.recalcLayout();
		this.updateBounds();
	}

	public final void replaceText(String oldText, String newText) {
		this.text = Strings.replace(this.text, oldText, newText);
		// The text is changed in place without super.setText, so layout and redraw are done here.
		this.recalcLayout();
		this.updateBounds();
	}

	///////////////////////////////////////////////////////////////////////////////
	//	layout and drawing
	///////////////////////////////////////////////////////////////////////////////

	public final void updateBounds() {
		// mark this widget's screen area for redrawing
		final Rect2 parentRect = this.handler.layout.bounds;
		// The area is offset by the handler's layout origin, so the handler must be set before any
		// redraw, selection or text change.
		canvas.markRegion(parentRect.origin.x + this.offsetX, parentRect.origin.y + this.offsetY, this.baseWidth, this.baseHeight);
	}

	public final boolean isOnScreen() {
		// return whether this widget's screen area is marked for redrawing
		final Rect2 parentRect = this.handler.layout.bounds;
		return canvas.isRegionMarked(parentRect.origin.x + this.offsetX, parentRect.origin.y + this.offsetY, this.baseWidth, this.baseHeight);
	}

	protected final void draw(Rect2 rect, int callerAlpha) {
		int alpha;
		int[] sprites = new int[3];
		int itemIndex = 0;
		int i, listX, listY, itemX, itemY, value;
		int spriteEdge, centerX, centerY;

		// should we draw the spinner itself?
		if(canvas.isRectMarked(rect)) {
			// initialize the alpha to the widget's normal alpha
			alpha = this.normalAlpha;

			// start with the normal sprites
			for(i = 0; i < 3; ++i) {
				sprites[i] = this.segmentSprites[i];
			}

			if(this.leftActive && this.pressedSprites[0] != 65535) {
				// pressed left segment, focus sprites for the others
				sprites[0] = this.pressedSprites[0];
				if(this.focused) {
					sprites[1] = this.focusSprites[1];
					sprites[2] = this.focusSprites[2];
				}

				alpha = this.pressedAlpha;
			}
			else if(this.rightActive && this.pressedSprites[2] != 65535) {
				// pressed right segment, focus sprites for the others
				sprites[2] = this.pressedSprites[2];
				if(this.focused) {
					sprites[0] = this.focusSprites[0];
					sprites[1] = this.focusSprites[1];
				}

				alpha = this.pressedAlpha;
			}
			else if(this.middleActive && this.pressedSprites[1] != 65535) {
				// pressed middle segment, focus sprites for the others
				sprites[1] = this.pressedSprites[1];
				if(this.focused) {
					sprites[0] = this.focusSprites[0];
					sprites[2] = this.focusSprites[2];
				}

				alpha = this.pressedAlpha;
			}
			else if(this.focused && this.focusSprites[0] != 65535) {
				// draw with all three the sprites in the focus array
				sprites[0] = this.focusSprites[0];
				sprites[1] = this.focusSprites[1];
				sprites[2] = this.focusSprites[2];

				alpha = this.focusAlpha;
			}

			// combine with the caller's alpha and clamp to 0..255
			alpha -= (255 - callerAlpha);
			// Each step the caller is below 255 is taken off our alpha. For example, normalAlpha
			// 200 with callerAlpha 128 gives 200 - 127 = 73. The result is then clamped to 0..255.
			if(alpha < 0) {
				alpha = 0;
			}
			if(alpha > 255) {
				alpha = 255;
			}

			// if we got sprites, draw them
			if(sprites[0] != 65535) {
				// draw the left segment
				spriteEdge = rect.origin.x + this.padding;
				canvas.drawSprite(sprites[0], spriteEdge, rect.origin.y + this.padding, 0, alpha);

				// The middle and right segments are drawn only when there is text and a right
				// sprite; otherwise only the left segment appears.
				if(this.text != null && this.text.length() > 0 && sprites[2] != 65535) {
					// i is where the right segment starts, value is the width of the middle tile
					i = (rect.origin.x + rect.size.x) - (TileLayer.spriteWidth(sprites[2]) + this.padding);
					// i is the x where the right segment starts, inside the padding. Middle tiles
					// are laid from the left segment's right edge until they reach i, so the last
					// tile can run past i. The right segment is drawn after the loop so it sits
					// over that overflow.
					value = TileLayer.spriteWidth(sprites[1]);
					spriteEdge += TileLayer.spriteWidth(sprites[0]);

					for(; spriteEdge < i; spriteEdge += value) {
						// tile the middle segment
						canvas.drawSprite(sprites[1], spriteEdge, rect.origin.y + this.padding, 0, alpha);
					}

					// draw the right segment
					canvas.drawSprite(sprites[2], i, rect.origin.y + this.padding, 0, alpha);
				}
			}

			// draw the text centered in the widget
			if(this.text != null && this.text.length() > 0 && sprites[2] != 65535) {
				centerX = rect.origin.x + (rect.size.x / 2);
				centerY = rect.origin.y  + ((rect.size.y - canvas.fontAscent(this.textFont)) / 2);

				canvas.drawText(this.text, this.textFont, centerX, centerY, 1, 0, alpha);
			}
		}

		// if the menu is currently open, draw all items
		if(this.open && this.isOnScreen()) {
			// The popup is drawn only when the spinner's own area is marked for redrawing.
			final Enumeration e = this.items.elements();

			// how many more we can draw
			int itemCount = this.visibleCount;

			// calculate the menu location
			listX = rect.origin.x + this.popupX;
			listY = rect.origin.y + this.popupY;
			itemY = listY + this.itemTextY;
			itemX = listX + this.itemX;

			// clear the menu background
			canvas.fillRegion(listX, listY, this.popupWidth, this.popupHeight, 0, 0, 0);

			// draw the selected item's background if it is visible
			if((i = this.widgetValue - this.topIndex) >= 0 && i < this.visibleCount) {
				// i is the selected item's row inside the visible window. Only rows
				// 0..visibleCount-1 get a highlight, so a selection scrolled out of view draws
				// none.
				canvas.fillRegion(itemX, itemY + (i * this.itemHeight), this.itemWidth, this.itemHeight, 0, this.highlightAlpha, this.highlightColor);
			}

			// draw the menu frame
			canvas.drawFrame(listX, listY, this.popupWidth, this.popupHeight, 1, 0, 0);

			// draw the visible items
			while(e.hasMoreElements() && itemCount > 0) {
				final String itemText = (String)e.nextElement();

				// don't draw items before the current scroll offset
				if(itemIndex >= this.topIndex) {
					// Items before topIndex are skipped and at most visibleCount lines are drawn,
					// each itemHeight below the last.
					canvas.drawTextFont(itemText, this.textFont, itemX, itemY, this.itemWidth, 1, 0, callerAlpha);
					itemY += this.itemHeight;
					--itemCount;
				}
				++itemIndex;
			}

			// corners holds the arrow sprites: 0 and 1 are the up arrow normal and pressed, and 2
			// and 3 the down arrow normal and pressed.
			if(this.hasScrollbar) {
				// Thumb offset is topIndex * trackHeight / size. For example, 20 items, a track
				// 100 high and topIndex 5 give 25. The length is visibleCount * trackHeight /
				// size: 8 visible lines give 40. The length is capped at trackHeight when there
				// are fewer items than lines.
				value = this.items.size();

				// the offset of the scrollbar thumb
				i = (this.topIndex * this.trackHeight / value);

				// the length of the scrollbar thumb
				if((value = (this.visibleCount * this.trackHeight / value)) > this.trackHeight) {
					value = this.trackHeight;
				}

				// draw the scrollbar background
				canvas.fillRegion(listX + this.scrollbarX, listY, this.scrollbarWidth, this.popupHeight, 0, 0, 0);

				// draw the thumb
				canvas.fillRegion(listX + this.scrollbarX, listY + this.thumbOffset + i, this.scrollbarWidth, value, 0, 0, 0);

				// draw the up arrow in its current state
				canvas.drawSprite(this.scrollbarLayout.corners[(this.arrowPressed[0]) ? (1) : (0)], listX + this.scrollbarX, listY, 0, 0);

				// now draw the down arrow in its current state
				canvas.drawSprite(this.scrollbarLayout.corners[(this.arrowPressed[1]) ? (3) : (2)], listX + this.scrollbarX, listY + this.downArrowOffset, 0, 0);
			}
		}
	}

	final void drawHighlight(Rect2 rect, int flags) {
		// only use the default drawing when no focus sprites are set
		if(this.focusSprites[0] == 65535) {
			// When focus sprites exist, they show focus themselves, so the default highlight is
			// skipped.
			super.drawHighlight(rect, flags);
		}
	}

	/**
	 * Rebuilds baseWidth, baseHeight and the offsets from the font, text, sprites, padding and
	 * anchors. Anything that changes one of these must call it.
	 */
	private void recalcLayout() {
		int textWidth = 0;

		this.baseWidth = 0;
		this.baseHeight = 0;

		// get the height of a line of text using the font we selected
		if(this.textFont != 65535) {
			this.baseHeight = canvas.fontAscent(this.textFont);

			// measure the text if there is any
			if(this.text != null) {
				final Rect2 rect = new Rect2();
				canvas.fitText(this.text, this.textFont, canvas.getImageWidth(), rect);
				textWidth = rect.size.x;
			}
		}

		if(this.segmentSprites[0] != 65535) {
			// are we tiling the middle piece at all?
			if(this.text != null && this.text.length() > 0 && this.segmentSprites[1] != 65535) {
				final int width = TileLayer.spriteWidth(this.segmentSprites[1]);

				// round the text width up to a whole number of middle tiles
				final int units = textWidth / width;
				// Rounds the text width up to a whole number of middle tiles. For example, text 45
				// wide with tiles 10 wide gives units 4; 40 < 45, so the width becomes 50. An
				// exact multiple is left as it is.
				if((width * units) < textWidth) {
					textWidth = width * (units + 1);
				}

				// then, add the sprite widths of the outer segments
				textWidth += TileLayer.spriteWidth(this.segmentSprites[0]) + TileLayer.spriteWidth(this.segmentSprites[2]);
			}
			else {
				// no text, just the left segment
				textWidth = TileLayer.spriteWidth(this.segmentSprites[0]);
			}

			// make sure the height covers the sprite height
			if(TileLayer.spriteHeight(this.segmentSprites[0]) > this.baseHeight) {
				// The height is at least the left sprite's height, even when the font is taller or
				// missing.
				this.baseHeight = TileLayer.spriteHeight(this.segmentSprites[0]);
			}
		}

		// use the minimum width if it was set and is larger
		if(this.origWidth == 65535 || this.origWidth <= textWidth) {
			// 65535 marks an unset minimum width. Otherwise the width is the larger of origWidth
			// and the measured width: origWidth 80 with 50 of content gives 80.
			this.baseWidth = textWidth;
		}
		else {
			this.baseWidth = this.origWidth;
		}

		// add the padding on both sides
		this.baseWidth += 2 * this.padding;
		// Padding is added on both sides, matching the padding offset draw uses for the sprites.
		this.baseHeight += 2 * this.padding;

		// position us relative to the horizontal anchor
		switch (this.alignment) {
			case 1:
				// Alignment 1 centres on the anchor and 2 puts the right edge on it; any other
				// value puts the left edge on it. For example, anchor 100 and width 40 give
				// offsetX 80 for case 1 and 60 for case 2.
				this.offsetX = this.horizontalAnchor.value - (this.baseWidth / 2);
				break;
			case 2:
				this.offsetX = this.horizontalAnchor.value - this.baseWidth;
				break;
			default:
				this.offsetX = this.horizontalAnchor.value;
				break;
		}

		this.offsetY = this.verticalAnchor.value;

		// make sure the value is still visible
		this.ensureVisible();
	}

	/**
	 * Advances one value, wrapping after maxValue to 0, applies its text and notifies the handler.
	 */
	private void selectNext() {
		int index = this.widgetValue;
		final TimerEvent event = new TimerEvent();

		event.gadgetType = 13;
		event.gadgetId = this.gadgetId;

		// Marks the current area before setValue, because the new text may shrink or move the
		// widget; the second mark covers the new area.
		this.updateBounds();

		// select the next value, wrapping around to the first
		if(++index > this.maxValue) {
			index = 0;
		}

		this.setValue(index);

		// send the selection to the handler
		event.value = this.widgetValue;
		this.handler.onEvent(event);

		this.updateBounds();
	}

	/**
	 * Steps back one value, wrapping from 0 to maxValue, applies its text and notifies the
	 * handler.
	 */
	private void selectPrevious() {
		int index = this.widgetValue;
		final TimerEvent event = new TimerEvent();

		event.gadgetType = 13;
		event.gadgetId = this.gadgetId;

		this.updateBounds();

		// select the previous value, wrapping around to the last
		if(--index < 0) {
			index = this.maxValue;
		}

		this.setValue(index);

		// send the selection to the handler
		event.value = this.widgetValue;
		this.handler.onEvent(event);

		this.updateBounds();
	}

	/**
	 * Scrolls by the least amount that brings widgetValue into the window. For example, topIndex 0
	 * with 5 lines and value 7 gives topIndex 3.
	 */
	private void ensureVisible() {
		if((this.widgetValue < this.topIndex)) {
			// the selection is above the visible lines
			this.topIndex = this.widgetValue;
		}
		else if((this.widgetValue >= (this.topIndex + this.visibleCount))) {
			// the selection is below the visible lines
			this.topIndex = this.widgetValue - this.visibleCount + 1;
		}
	}

	protected final Result loadState(SettingsNode node) {
		Result result;

		// load basic state first
		if ((result = super.loadState(node)).isError()) {
			return result;
		}

		// load our values from the node
		this.text = node.getString("m_text", this.text,  null);
		// Each value keeps its current setting when the node lacks it.
		this.origWidth = node.getInt("m_origWidth", this.origWidth, 0);
		this.maxValue = node.getInt("m_maxValue", this.maxValue, 0);

		// return success
		return Result.DONE;
	}
}
