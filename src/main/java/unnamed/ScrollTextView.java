/*
 * Shows a block of wrapped text that scrolls line by line, with an optional scroll bar drawn from
 * four sprites. resolveParent copies settings from a LabelGadget parent and sets the text. Each
 * text or anchor change runs computeLayout, which works out the box size, the wrap width, the
 * number of visible lines and the scroll bar geometry. onSelect and onPointer move topLine, the
 * index of the first shown line, by key, by drag, by arrow release or by a tap on the track. draw
 * wraps the text again on every call and skips the lines above topLine.
 */
package unnamed;

public class ScrollTextView  extends VisualWidget {

    /**
     * Requested box size; 0xffff in either one makes computeLayout size that side from the
     * parent's bounds.
     */
    private int requestedWidth = 0;
    private int requestedHeight = 0;
    /**
     * Wrap width passed to the line counter, then replaced by the measured text extent.
     */
    private int textWidth = 0;
    private int textHeight = 0;
    private int fontId = 0xffff;
    /**
     * Index of the first wrapped line drawn; scrolling keeps it within 0 to lineCount -
     * visibleLines.
     */
    private int topLine = 0;
    /**
     * Whole lines that fit in the box height minus padding, from computeLayout.
     */
    private int visibleLines = 0;
    private int lineCount = 0;

    private int frameColor = 0;
    private int frameAlpha = 0;
    private int backgroundColor = 0;
    private int backgroundAlpha = 0;

    private boolean scrollable = true;
    /**
     * Arrow sprites: up, up pressed, down, down pressed, as draw picks them; 0xffff in slot 0
     * means no scroll bar.
     */
    private int[] scrollbarImages = new int[4];
    private int arrowAlpha = 0;
    private int trackColor = 0;
    private int trackAlpha = 0;
    private int thumbColor = 0;
    private int thumbAlpha = 0;
    /**
     * Highlight state of the up (0) and down (1) arrows, set while the pointer holds them.
     */
    private boolean[] arrowPressed = new boolean[2];
    private int scrollbarX = 0;
    /**
     * Scroll bar geometry relative to the widget origin: the up arrow covers rows up to
     * upArrowEnd, the down arrow starts at downArrowStart, and the track lies between them.
     */
    private int upArrowEnd = 0;
    private int downArrowStart = 0;
    private int scrollbarWidth = 0;
    private int trackLength = 0;
    private boolean dragging = false;
    private boolean pressed = false;
    /**
     * Pointer y and topLine captured on press; a drag scrolls relative to these.
     */
    private int pressY = 0;
    private int pressOffset = 0;
    /**
     * Minimum vertical travel before a press becomes a drag; resolveParent replaces it with one
     * font line height.
     */
    private int dragThreshold = 10;

    public ScrollTextView(Component env) {
        super(env);
        // Every sprite slot starts at 0xffff, so the widget has no scroll bar until resolveParent
        // supplies images.
        setName("gdtSclTxt");
        requestedWidth = 0;
        requestedHeight = 0;
        textWidth = 0;
        textHeight = 0;
        fontId = 0xffff;
        topLine = 0;
        visibleLines = 0;
        lineCount = 0;
        frameColor = 0;
        frameAlpha = 0;
        backgroundColor = 0;
        backgroundAlpha = 0;
        scrollable = true;
        scrollbarImages[0] = 0xffff;
        scrollbarImages[1] = 0xffff;
        scrollbarImages[2] = 0xffff;
        scrollbarImages[3] = 0xffff;
        arrowAlpha = 0;
        trackColor = 0;
        trackAlpha = 0;
        thumbColor = 0;
        thumbAlpha = 0;
        arrowPressed[0] = false;
        arrowPressed[1] = false;
        scrollbarX = 0;
        upArrowEnd = 0;
        downArrowStart = 0;
        scrollbarWidth = 0;
        trackLength = 0;
    }

    public final Result resolveParent(Entity parent) {
        // The cast throws ClassCastException unless the parent is a LabelGadget; its fields are
        // read here under different names, so change this mapping together with the label layout.
        LabelGadget label = (LabelGadget) parent;
        Result r;
        if ((r = super.resolveParent(label)).isError())
            return r;
        gadgetId = label.gadgetId;
        horizontalAnchor = label.horizontalAnchor;
        verticalAnchor = label.verticalAnchor;
        alignment = label.align;
        padding = label.y;
        highlightColor = label.width;
        highlightAlpha = label.height;
        margins[0] = label.neighbours[0];
        margins[1] = label.neighbours[1];
        margins[2] = label.neighbours[2];
        margins[3] = label.neighbours[3];
        requestedWidth = label.textWidth;
        requestedHeight = label.textHeight;
        fontId = label.fontId;
        frameColor = label.backgroundColor;
        frameAlpha = label.backgroundAlpha;
        backgroundColor = label.borderColor;
        backgroundAlpha = label.borderAlpha;
        scrollbarImages[0] = label.padding[0];
        scrollbarImages[1] = label.padding[1];
        scrollbarImages[2] = label.padding[2];
        scrollbarImages[3] = label.padding[3];
        arrowAlpha = label.alignment;
        trackColor = label.textColor;
        trackAlpha = label.textAlpha;
        thumbColor = label.selectionColor;
        thumbAlpha = label.selectionAlpha;
        // setText runs computeLayout once; layoutAnchors then runs it again after the superclass
        // anchor step, so the final geometry reflects both the text and the anchors.
        setText(label.text);
        layoutAnchors();
        // Set after fontId is known, so a drag must travel more than one line height before it
        // scrolls.
        dragThreshold = canvas.fontLeading(fontId);
        return Result.SUCCESS;
    }

    public final Result onSelect(int key, boolean navigation) {
        Result result = Result.NOT_CONSUMED;
        if (navigation == true) {
            switch (key) {
                case 0xe001: // scroll toward the start
                    // Stops at the first line.
                    if (topLine > 0) {
                        topLine--;
                        updateBounds();
                        result = Result.CONSUMED;
                    }
                    break;
                case 0xe002: // scroll toward the end
                    // Stops once the last line is visible.
                    if ((topLine + visibleLines) < lineCount) {
                        topLine++;
                        updateBounds();
                        result = Result.CONSUMED;
                    }
                    break;
            }
        }
        return result;
    }

    public final Result onPointer(PointerAction action, int px, int py) {
        int dy;
        Result result = Result.NOT_CONSUMED;
        // Stage one: a press or drag anywhere inside the box of an unfocused widget selects it
        // through the root widget.
        if (px >= offsetX && px <= offsetX + baseWidth && py >= offsetY && py <= offsetY + baseHeight) {
            if (!isFocused()) {
                if (action == PointerAction.ALT_DRAG || action == PointerAction.ALT_PRESS || action == PointerAction.DRAG || action == PointerAction.PRESS) {
                    rootWidget.select(gadgetId);
                    result = Result.CONSUMED;
                }
            }
        }
        // Stage two: any event over the text column, which excludes the scroll bar, is consumed; a
        // press also records the start point for a possible drag.
        if (px >= offsetX && px <= offsetX + baseWidth - scrollbarWidth &&
                py >= offsetY && py <= offsetY + baseHeight) {
            if (action == PointerAction.ALT_PRESS || action == PointerAction.PRESS) {
                pressed = true;
                pressY = py;
                pressOffset = topLine;
            }
            result = Result.CONSUMED;
        }
        if (pressed) {
            if (action == PointerAction.ALT_DRAG || action == PointerAction.DRAG) {
                // Only travel beyond dragThreshold turns the press into a drag, so small jitter
                // during a tap does not scroll.
                if (Math.abs(dy = py - pressY) > dragThreshold)
                    dragging = true;
            } else if (action == PointerAction.ALT_RELEASE || action == PointerAction.RELEASE || action == PointerAction.CANCEL)
                pressed = false;
            result = Result.CONSUMED;
        }
        if (dragging) {
            if (action == PointerAction.ALT_DRAG || action == PointerAction.DRAG) {
                dy = py - pressY;
                if (dragging) {
                    // Integer division truncates, so scrolling moves in whole lines, and moving
                    // the pointer up scrolls forward. Example: leading 12 and dy -30 give -30/12 =
                    // -2, so delta is 2.
                    int delta = -(dy / canvas.fontLeading(fontId));
                    int newOffset = pressOffset + delta;
                    // Clamp to 0 first, then to the last start position that still fills the view.
                    if (newOffset < 0)
                        newOffset = 0;
                    if (newOffset + visibleLines > lineCount)
                        newOffset = lineCount - visibleLines;
                    if (topLine != newOffset) {
                        topLine = newOffset;
                        updateBounds();
                    }
                }
                result = Result.CONSUMED;
            }
            if (action == PointerAction.ALT_RELEASE || action == PointerAction.RELEASE) {
                // Release commits the drag position; CANCEL below restores the last committed one.
                savedOffset = topLine;
                dragging = false;
                pressed = false;
                result = Result.CONSUMED;
            } else if (action == PointerAction.CANCEL) {
                topLine = savedOffset;
                dragging = false;
                pressed = false;
                result = Result.CONSUMED;
            }
        }
        // Last stage, reached only when no earlier stage consumed an event inside the box; in
        // practice this is the scroll bar column.
        if (result != Result.CONSUMED && px >= offsetX && px <= offsetX + baseWidth &&
                py >= offsetY && py <= offsetY + baseHeight) {
            if (action == PointerAction.CANCEL) {
                topLine = savedOffset;
                arrowPressed[0] = false;
                arrowPressed[1] = false;
                updateBounds();
            }
            // ALT_RELEASE is swallowed here and does not act on the scroll bar.
            if (action == PointerAction.ALT_RELEASE) {
                result = Result.CONSUMED;
            } else if (action == PointerAction.HOVER || !scrollable || (px < offsetX + scrollbarX &&
                    !arrowPressed[0] && !arrowPressed[1])) {
                updateBounds();
                result = Result.CONSUMED;
            } else {
                // handle scroll bar events
                if (px < offsetX + scrollbarX) {
                    arrowPressed[0] = false;
                    arrowPressed[1] = false;
                    updateBounds();
                } else if (py <= offsetY + upArrowEnd) {
                    // touching the up arrow
                    if (arrowPressed[1]) {
                        arrowPressed[1] = false;
                        updateBounds();
                    }
                    // An arrow scrolls only when released while it is still highlighted; press and
                    // drag just set the highlight, so sliding off the arrow and releasing
                    // elsewhere does not scroll.
                    if (action == PointerAction.RELEASE) // release
                    {
                        if (arrowPressed[0]) {
                            arrowPressed[0] = false;
                            if (topLine > 0) {
                                topLine--;
                                updateBounds();
                            }
                        }
                    } else if (action != PointerAction.RELEASE) // other status
                    {
                        arrowPressed[0] = true;
                        updateBounds();
                    }
                } else if (py >= offsetY + downArrowStart) {
                    // touching down arrow
                    if (arrowPressed[0]) {
                        arrowPressed[0] = false;
                        updateBounds();
                    }
                    if (action == PointerAction.RELEASE) {
                        if (arrowPressed[1]) {
                            arrowPressed[1] = false;
                            if ((topLine + visibleLines) < lineCount) {
                                topLine++;
                                updateBounds();
                            }
                        }
                    } else if (action != PointerAction.RELEASE) {
                        arrowPressed[1] = true;
                        updateBounds();
                    }
                } else {
                    // touching over scroll bar
                    if (arrowPressed[0] || arrowPressed[1]) {
                        arrowPressed[0] = false;
                        arrowPressed[1] = false;
                        updateBounds();
                    }

                    // A tap on the track centres the thumb on the pointer. Example: track 100, 20
                    // lines, 5 visible: thumb 25; a tap 60 px below the up arrow gives 60 - 12 =
                    // 48 and 48*20/100 = 9.
                    int thumbLength = visibleLines * trackLength / lineCount;
                    int offsetInTrack = py - (offsetY + upArrowEnd) - thumbLength / 2;
                    int newScroll = offsetInTrack * lineCount / trackLength;
                    if (newScroll < 0)
                        newScroll = 0;
                    else if (newScroll > (lineCount - visibleLines)) {
                        newScroll = (lineCount - visibleLines);
                        // Guards the case where fewer lines exist than fit, which would make the
                        // upper bound negative.
                        if (newScroll < 0) {
                            newScroll = 0;
                        }
                    }

                    topLine = newScroll;
                    // Committed immediately, so a later CANCEL returns to this jump position.
                    savedOffset = topLine;
                    updateBounds();
                }
                result = Result.CONSUMED;
            }
        } else if (arrowPressed[0] || arrowPressed[1]) {
            arrowPressed[0] = false;
            arrowPressed[1] = false;
            updateBounds();
        }
        return result;
    }


    protected final void layoutAnchors() {
        super.layoutAnchors();
        computeLayout();
    }

    protected final void setValue(int offset) {
        int len;
        // A zero or negative resource length gives null text, which computeLayout treats as empty:
        // zero height and no scroll bar.
        if ((len = Resources.getStringLength(offset)) > 0)
            setText(Resources.getString(offset));
        else
            setText(null);

        return;
    }

    protected final void setText(String text) {
        // The first updateBounds runs while the old size is still in place and the second after
        // computeLayout, so both the old and the new area are covered.
        updateBounds();
        super.setText(text);
        // Reset before layout so the offset cannot point past the new text's lines.
        topLine = 0;
        computeLayout();
        updateBounds();
    }

    private void computeLayout() {
        baseWidth = requestedWidth;
        baseHeight = requestedHeight;

        scrollable = true;
        // Fill to the bottom: parent height, or the canvas image height when the parent has no
        // height or sizes itself automatically, minus the top anchor.
        if (baseHeight == 0xffff) {
            Rect2 bounds = new Rect2();
            parentWidget.getBounds(bounds);

            int height;
            if ((height = bounds.size.y) == 0 || parentWidget.hasAutoHeight())
                height = canvas.getImageHeight();
            baseHeight = height - verticalAnchor.value;
        }
        // Example: height 100, padding 4, leading 12 give 92/12 = 7 visible lines.
        visibleLines = (baseHeight - 2 * padding) / canvas.fontLeading(fontId);

        if (baseWidth == 0xffff) {
            Rect2 bounds = new Rect2();
            parentWidget.getBounds(bounds);

            // Right-aligned boxes, and centred boxes anchored in the left half, take the space
            // left of the anchor; the rest take the space to the right. Centred widths are
            // doubled. Example: parent 240, centred at 150: 240-150 = 90, doubled to 180, so
            // offsetX is 60 and the right edge is 240.
            if (alignment == 2 || (alignment == 1 && horizontalAnchor.value < bounds.size.x / 2))
                baseWidth = horizontalAnchor.value;
            else
                baseWidth = bounds.size.x - horizontalAnchor.value;

            if (alignment == 1)
                baseWidth <<= 1;
        }

        // the text should fit inside the box, may be
        // applied padding
        textWidth = baseWidth - 2 * (padding + 1);

        // The scroll bar width is reserved only when an up-arrow sprite exists.
        if (scrollbarImages[0] == 0xffff)
            scrollable = false;
        else
            textWidth -= TileLayer.spriteWidth(scrollbarImages[0]);

        if (text != null && text.length() > 0) {
            Rect2 bounds = new Rect2();
            lineCount = canvas.countLines(text, fontId, textWidth, bounds);
            textWidth = bounds.size.x;
            textHeight = bounds.size.y;
            // textHeight is the actual text height
            // check if scroll bar is needed
            if (scrollable && textHeight <= baseHeight - 2 * padding) {
                scrollable = false;
                textHeight = baseHeight - 2 * padding;
                textWidth = baseWidth - 2 * (1 + padding);
                canvas.fitText(text, fontId, textWidth, bounds);
                textWidth = bounds.size.x;
                textHeight = bounds.size.y;
            }
        } else {
            textWidth = 0;
            // Empty text collapses the box to zero height.
            baseHeight = 0;
            textHeight = 0;
            lineCount = 0;
            scrollable = false;
        }

        if (scrollable) {
            scrollbarWidth = TileLayer.spriteWidth(scrollbarImages[0]);
            // The scroll bar sits at the right edge; its track spans the height between the two
            // arrow sprites.
            scrollbarX = baseWidth - scrollbarWidth;
            upArrowEnd = TileLayer.spriteHeight(scrollbarImages[0]);
            downArrowStart = baseHeight - TileLayer.spriteHeight(scrollbarImages[2]);
            trackLength = downArrowStart - upArrowEnd;
        }

        switch (alignment) {
            case 1:  // HCENTER
                offsetX = horizontalAnchor.value - baseWidth / 2;
                break;
            case 2:  // RIGHT
                offsetX = horizontalAnchor.value - baseWidth;
                break;
            default: // LEFT
                offsetX = horizontalAnchor.value;
                break;
        }
        offsetY = verticalAnchor.value;
    }

    protected final void draw(Rect2 clipRegion, int alpha) {

        // draw the visible lines of text
        if (text != null && text.length() > 0) {
            // Local offsetY shadows the field: text is centred vertically within the clip
            // rectangle and then moved down by the padding.
            int offsetY = clipRegion.origin.y + (clipRegion.size.y - baseHeight) / 2;
            int lineIndex = 0;
            int length = text.length();

            int n;
            int charOffset = 0;
            int lineHeight = canvas.fontLeading(fontId);
            offsetY += padding;

            // draw background
            canvas.fillRegion(clipRegion.origin.x,
                    clipRegion.origin.y,
                    baseWidth,
                    baseHeight,
                    0, backgroundAlpha, backgroundColor);
            // The frame leaves out the scroll bar column, matching the text column used by
            // onPointer.
            canvas.drawFrame(clipRegion.origin.x,
                    clipRegion.origin.y,
                    baseWidth - scrollbarWidth,
                    baseHeight, 1,
                    frameAlpha, frameColor);

            // draw text
            while ((n = canvas.measureLine(text, charOffset, textWidth, fontId)) > 0) {
                if (lineIndex >= topLine) {
                    int y1 = clipRegion.origin.y + clipRegion.size.y;
                    String txt = text.substring(charOffset, charOffset + n);
                    canvas.drawTextFont(txt, fontId, clipRegion.origin.x + 1, offsetY, textWidth, alignment, 0, alpha);
                    offsetY += lineHeight;
                    // Stop when the next line would pass the clip bottom.
                    if ((offsetY + lineHeight) > y1)
                        break;
                }

                charOffset += n;
                // Skips the spaces or tabs at the wrap point and at most one newline, so the next
                // line starts at visible text.
                while (charOffset < length && (text.charAt(charOffset) == ' ' || text.charAt(charOffset) == '\t')) {
                    charOffset++;
                }
                if (charOffset < length && text.charAt(charOffset) == '\n') {
                    charOffset++;
                }
                lineIndex++;
            }
        }

        // draw scroll bar
        if (scrollable) {
            // Thumb position and size scale topLine and visibleLines by trackLength/lineCount.
            // Example: track 100, 20 lines, topLine 5, 5 visible give start 25 and size 25.
            int thumbStartY = topLine * trackLength / lineCount;
            int thumbSize = (visibleLines * trackLength) / lineCount;
            // Caps the thumb at the full track when more lines fit than exist.
            if (thumbSize > trackLength)
                thumbSize = trackLength;
            // draw track
            canvas.fillRegion(clipRegion.origin.x + scrollbarX,
                    clipRegion.origin.y,
                    scrollbarWidth,
                    baseHeight,
                    0,
                    trackAlpha,
                    trackColor);
            // draw thumb
            canvas.fillRegion(clipRegion.origin.x + scrollbarX,
                    clipRegion.origin.y + upArrowEnd + thumbStartY,
                    scrollbarWidth,
                    thumbSize,
                    0,
                    thumbAlpha,
                    thumbColor);
            // draw arrows
            int arrowSprite;
            // The pressed variant is at the odd index right after each arrow's normal sprite; the
            // arrows are drawn over the ends of the track fill.
            arrowSprite = scrollbarImages[arrowPressed[0] ? 1 : 0];
            canvas.drawSprite(arrowSprite, clipRegion.origin.x + scrollbarX, clipRegion.origin.y, 0, arrowAlpha);
            arrowSprite = scrollbarImages[arrowPressed[1] ? 3 : 2];
            canvas.drawSprite(arrowSprite, clipRegion.origin.x + scrollbarX, clipRegion.origin.y + downArrowStart, 0, arrowAlpha);
        }
    }

    protected final Result loadState(SettingsNode node) {
        Result r;
        // Adds nothing beyond the superclass state; only its error is passed on.
        if ((r = super.loadState(node)).isError())
            return r;

        return Result.SUCCESS;
    }

    /**
     * Last committed topLine, set on drag release and track taps, and restored on CANCEL.
     */
    private int savedOffset;
}
