package unnamed;

import java.util.Enumeration;

/**
 * A scrollable table widget that displays rows of cells. Supports image and
 * text columns, keyboard navigation, drag scrolling, and an optional scroll
 * bar with arrow buttons.
 *
 * <p>Cursor is kept on the selected row. Top index tracks the first visible
 * row. Column widths are specified as percentages of the content area
 * width. Pressing enter posts a select event to the parent.</p>
 *
 * @see ListGadget
 */
public class ScrollList extends VisualWidget {

    /** Pointer travel in pixels before a press turns into a drag scroll. */
    private int dragThreshold = 10;

    /** Horizontal internal margin in pixels. */
    private int padding;

    /** Top and bottom inset within each row in pixels. */
    private int rowInset;

    /** Width available for content columns in pixels. */
    private int contentWidth;

    /** Behavior flags (bit 1 = scroll bar). */
    private byte flags;

    /** Spacing read from the record (2 when zero). */
    private int spacing;

    /** Number of rows visible at once. */
    private int visibleRows;

    /** Fixed total height, or 0xFFFF for automatic. */
    private int fixedHeight;

    /** Height of a single row in pixels. */
    private int rowHeight;

    /** X offset of the scroll bar in pixels. */
    private int scrollbarX;

    /** Height of the top arrow button in pixels. */
    private int topArrowHeight;

    /** Y position where the bottom arrow button begins. */
    private int bottomArrowTop;

    /** Width of the scroll bar in pixels. */
    private int scrollbarWidth;

    /** Height of the track (travel) region for the thumb. */
    private int trackLength;

    /** Index of the first visible row in the data array. */
    private int topIndex;

    /** Index of the currently selected row. */
    private int selectedIndex;

    /** Row last activated, highlighted with the focus colors, or 0xFFFF. */
    private int markedIndex;

    /** Colour of the frame drawn round the list. */
    private int frameColor;

    /** Alpha of the frame drawn round the list. */
    private int frameAlpha;

    /** Background colour. */
    private int backgroundColor;

    /** Background alpha. */
    private int backgroundAlpha;

    /** Colour of the bar behind the last activated row. */
    private int markColor;

    /** Alpha of the bar behind the last activated row. */
    private int markAlpha;

    /** Scroll bar arrow sprites (4 entries: up-off, up-on, down-off, down-on). */
    private int[] arrowImages;

    /** Alpha of the arrow sprites. */
    private int arrowAlpha;

    /** Colour of the scroll bar track. */
    private int trackColor;

    /** Alpha of the scroll bar track. */
    private int trackAlpha;

    /** Colour of the scroll bar thumb. */
    private int thumbColor;

    /** Alpha of the scroll bar thumb. */
    private int thumbAlpha;

    /** Arrow pressed state: index 0 = top, index 1 = bottom. */
    private boolean[] arrowPressed;

    /** Font identifier for text rendering. */
    private int fontId;

    /** Number of columns defined. */
    private int columnCount;

    /** Row data, each element being a {@link Cell2}[] array. */
    private ActionList rows;

    /** Column definitions. */
    private ColumnInfo[] columns;

    /** Active drag-to-scroll state. */
    private boolean dragging;

    /** Waiting for drag threshold before activating. */
    private boolean pressPending;

    /** Y coordinate when drag press started. */
    private int dragStartY;

    /** First visible row index at drag start. */
    private int dragStartIndex;

    /** Creates a new scroll list with the given parent form. */
    public ScrollList(Component parent) {
        super(parent);
        this.arrowImages = new int[4];
        this.rows = new ActionList();
        this.setName("gdtTable");
        this.enabled = true;
        this.padding = 0;
        this.rowInset = 0;
        this.contentWidth = 0;
        this.visibleRows = 1;
        this.rowHeight = 0;
        this.topIndex = 0;
        // 0xFFFF means no row selected. addRow adopts the first row added, and the key and tap
        // paths skip posting while it holds.
        this.selectedIndex = 0xFFFF;
        this.markedIndex = 0xFFFF;
        this.frameColor = 0x00;
        this.frameAlpha = 0xFF;
        this.backgroundColor = 0x00;
        this.backgroundAlpha = 0xFF;
        this.markColor = 0x00;
        this.markAlpha = 0xFF;
        this.arrowPressed = new boolean[2];
        this.arrowPressed[0] = false;
        this.arrowPressed[1] = false;
        this.fontId = 0;
        this.columnCount = 0;
        this.columns = null;
    }

    /**
     * Initializes from a ListGadget entity from markup.
     * Clears any existing rows, copies layout and appearance properties,
     * and builds the column array.
     */
    public Result resolveParent(Entity entity) {
        ListGadget gadget = (ListGadget) entity;
        Result rc = super.resolveParent(gadget);

        if (rc.isError()) {
            return rc;
        }

        // Rows are dropped before the columns are rebuilt. Each row holds one Cell2 per column, so
        // rows kept from an earlier column count would no longer match the loops over columns.
        this.clearRows();

        if (this.columns != null) {
            this.columns = null;
        }

        this.gadgetId = gadget.gadgetId;
        this.horizontalAnchor = gadget.horizontalAnchor;
        this.verticalAnchor = gadget.verticalAnchor;
        this.alignment = gadget.align;
        this.flags = gadget.selectionMode;
        // visibleRows must be non-zero here. It divides the fixed height below, and it bounds
        // every scroll clamp.
        this.visibleRows = gadget.orientation;
        this.baseWidth = gadget.itemWidth;
        this.fixedHeight = gadget.itemHeight;

        // 65535 selects automatic height, which layoutAnchors measures from the rows. Otherwise
        // rows share the fixed height evenly: 120 over 4 rows gives 30.
        if (this.fixedHeight != 65535) {
            // Fixed-height mode: row height follows from the total height.
            this.baseHeight = gadget.itemHeight;
            this.rowHeight = this.baseHeight / this.visibleRows;
        }

        this.spacing = gadget.spacing;
        this.highlightColor = gadget.width;
        this.highlightAlpha = gadget.height;
        this.margins[0] = gadget.neighbours[0];
        this.margins[1] = gadget.neighbours[1];
        this.margins[2] = gadget.neighbours[2];
        this.margins[3] = gadget.neighbours[3];
        this.scrollbarX = 0;
        this.scrollbarWidth = 0;
        this.topArrowHeight = 0;
        this.bottomArrowTop = 0;
        this.trackLength = 0;
        this.padding = 2;
        this.rowInset = 2;
        this.topIndex = 0;
        this.selectedIndex = 0xFFFF;
        this.markedIndex = 0xFFFF;
        this.frameColor = gadget.fillColor;
        this.frameAlpha = gadget.fillAlpha;
        this.backgroundColor = gadget.backgroundColor;
        this.backgroundAlpha = gadget.backgroundAlpha;
        this.markColor = gadget.borderColor;
        this.markAlpha = gadget.borderAlpha;
        this.arrowImages[0] = gadget.padding[0];
        this.arrowImages[1] = gadget.padding[1];
        this.arrowImages[2] = gadget.padding[2];
        this.arrowImages[3] = gadget.padding[3];
        this.arrowAlpha = gadget.alignment;
        this.trackColor = gadget.textColor;
        this.trackAlpha = gadget.textAlpha;
        this.thumbColor = gadget.selectionColor;
        this.thumbAlpha = gadget.selectionAlpha;
        this.fontId = gadget.fontId;

        // A zero spacing from the record is replaced by 2.
        if (this.spacing == 0) {
            this.spacing = 2;
        }

        this.columnCount = gadget.cellCount;
        this.columns = new ColumnInfo[this.columnCount];

        if (this.columns == null) {
            return Result.NO_MEMORY;
        }

        // Populate column definitions.
        for (int i = 0; i < this.columnCount; i++) {
            this.columns[i] = new ColumnInfo(this);
            this.columns[i].kind = gadget.cells[i].kind;
            this.columns[i].widthPercent = gadget.cells[i].end;
            this.columns[i].align = gadget.cells[i].start;
            this.columns[i].offset = 0;
            this.columns[i].width = 0;
        }

        // Layout runs after the column array exists, because it writes each column's offset and
        // width.
        this.layoutAnchors();

        // Read after layout so automatic mode uses the measured row height. A drag starts only
        // once the pointer travels more than one row. With no rows in automatic mode, rowHeight
        // stays at its previous value, 0 on first load.
        dragThreshold = this.rowHeight;

        return Result.OK;
    }

    /**
     * Handles up/down arrow key navigation and enter press.
     */
    public Result onSelect(int keyCode, boolean navigation) {
        Result rc = Result.NOT_HANDLED;

        // All three keys need the navigation flag. With no selection none of them are consumed, so
        // focus handling can take them.
        if (navigation && keyCode == 0xE001) {
            // Up arrow: move cursor up.
            if ((this.selectedIndex != 0xFFFF) && (this.selectedIndex > 0)) {
                this.selectedIndex--;
                // Relayout also moves topIndex so the new cursor row is on screen.
                this.layoutAnchors();
                rc = Result.HANDLED;
            }
        } else if (navigation && keyCode == 0xE002) {
            // Down arrow: move cursor down.
            if ((this.selectedIndex != 0xFFFF) &&
                (this.selectedIndex < this.rows.size() - 1)) {
                this.selectedIndex++;
                this.layoutAnchors();
                rc = Result.HANDLED;
            }
        } else if (navigation && keyCode == 0x000D) {
            // Enter: notify selection.
            if (this.selectedIndex != 0xFFFF) {
                this.notifySelection();
                rc = Result.HANDLED;
            }
        }

        return rc;
    }

    /**
     * Handles stylus interaction with the scroll list.
     * Supports tap to select, drag to scroll, and arrow button clicks.
     */
    public Result onPointer(PointerAction action, int x, int y) {
        Result rc = Result.NOT_HANDLED;
        int itemIndex;
        int deltaY;

        // This action is always consumed.
        if (action == PointerAction.CANCEL) {
            return Result.HANDLED;
        }

        // The bounds are inclusive on all four edges. A pointer outside still reaches the drag and
        // arrow-release code below.
        if ((x < this.offsetX) || (x > this.offsetX + this.baseWidth) ||
            (y < this.offsetY) ||
            (y > this.offsetY + this.baseHeight)) {
            // Outside bounds: fall through to drag handling.
        } else if (((action == PointerAction.ALT_DRAG) ||
            (action == PointerAction.ALT_PRESS) ||
            (action == PointerAction.DRAG) ||
            ((action == PointerAction.PRESS) &&
             !this.isFocused()))) {
            // Inside bounds: mark dirty and select the row under the pointer.
            this.rootWidget.select(this.gadgetId);

            // Only the column area left of the scroll bar picks a row, so a press on the bar does
            // not move the cursor.
            if ((x >= this.offsetX) && (x <= this.offsetX + this.baseWidth - this.scrollbarWidth)) {
                // The pointer's row follows from the inset row grid. With offsetY 40, rowInset 2,
                // rowHeight 20 and y 85: (85 - 42) / 20 = 2 rows below topIndex. A point past the
                // last row clamps to the last row.
                itemIndex = this.topIndex +
                ((y - (this.offsetY + this.rowInset)) / this
                .rowHeight);

                if (itemIndex < this.rows.size()) {
                    this.selectedIndex = itemIndex;
                } else if (this.rows.size() > 0) {
                    this.selectedIndex = this.rows.size() - 1;
                }
            }

            rc = Result.HANDLED;
        }

        // Start tracking for possible drag.
        if ((this.flags & 2) != 0) {
            if (this.visibleRows < this.rows.size()) {
                if ((x >= this.offsetX) && (x <= this.offsetX + this.baseWidth - this.scrollbarWidth) &&
                    (y >= this.offsetY) &&
                    (y <= this.offsetY + this.baseHeight)) {
                    if ((action == PointerAction.ALT_PRESS) ||
                        (action == PointerAction.PRESS)) {
                        this.pressPending = true;
                        this.dragStartY = y;
                        this.dragStartIndex = this.topIndex;
                    }
                }
            }
        }

        // If press pending and moved past the drag threshold, start real drag.
        if (this.pressPending) {
            if ((action == PointerAction.ALT_DRAG) ||
                (action == PointerAction.DRAG)) {
                // A press becomes a drag only after moving more than dragThreshold pixels
                // vertically, so small jitter during a tap does not scroll.
                if (Math.abs(y - this.dragStartY) > this.dragThreshold) {
                    this.dragging = true;
                }
            }
        }

        // Track dragging. Once in drag mode stays there until released.
        if (this.dragging) {
            if ((action == PointerAction.ALT_DRAG) ||
                (action == PointerAction.DRAG)) {
                deltaY = y - this.dragStartY;

                if (this.dragging) {
                    // Dragging down moves toward earlier rows. Integer division drops partial
                    // rows: a delta of 45 with rowHeight 20 gives -2, so topIndex becomes
                    // dragStartIndex - 2.
                    itemIndex = -(deltaY / this.rowHeight);
                    itemIndex = this.dragStartIndex + itemIndex;

                    if (itemIndex < 0) {
                        itemIndex = 0;
                    }

                    // The upper clamp keeps the last page full: 10 rows with 4 visible allow a
                    // topIndex of at most 6.
                    if (itemIndex + this.visibleRows > this.rows.size()) {
                        itemIndex = this.rows.size() - this.visibleRows;
                    }

                    if (this.topIndex != itemIndex) {
                        this.topIndex = itemIndex;
                        // updateBounds rather than layoutAnchors. Relayout would pull topIndex
                        // back to keep the selected row visible and undo the drag.
                        this.updateBounds();
                    }
                }

                rc = Result.HANDLED;
            }

            // rc stays unhandled on a release, so the release that ends a drag still reaches the
            // tap code below when inside the bounds.
            if ((action == PointerAction.ALT_RELEASE) ||
                (action == PointerAction.RELEASE)) {
                this.dragging = false;
                this.pressPending = false;
            }
        }

        // Skip further handling if dragging dispatched above.
        if ((rc != Result.HANDLED) &&
            (x >= this.offsetX) && (x <= this.offsetX + this.baseWidth) &&
            (y >= this.offsetY) &&
            (y <= this.offsetY + this.baseHeight)) {
            if ((this.flags & 2) != 0) {
                if (this.visibleRows < this.rows.size()) {
                    // Entered for a point on the scroll bar, or anywhere inside while an arrow is
                    // held, so leaving the bar can release the arrow.
                    if ((x >= this.offsetX + this.scrollbarX) ||
                        this.arrowPressed[0] || this.arrowPressed[1]) {
                        // The pointer slid off the bar while an arrow was held: the arrow is
                        // released without scrolling.
                        if (x < this.offsetX + this.scrollbarX) {
                            // Outside scroll bar: release arrows.
                            this.arrowPressed[0] = false;
                            this.arrowPressed[1] = false;
                            this.updateBounds();
                            return Result.HANDLED;
                        } else {
                            if (y <= this.offsetY + this.topArrowHeight) {
                                // Top arrow region.
                                if (this.arrowPressed[1]) {
                                    this.arrowPressed[1] = false;
                                    this.updateBounds();
                                }

                                // An arrow scrolls on release, and only if it was pressed first. A
                                // press just shows the pressed sprite. Sliding to the other arrow
                                // cancels it.
                                if ((action == PointerAction.RELEASE) &&
                                    this.arrowPressed[0]) {
                                    this.arrowPressed[0] = false;

                                    if (this.topIndex > 0) {
                                        this.topIndex--;

                                        // Scrolling up pulls a cursor that fell below the view
                                        // onto the last visible row.
                                        if (this.selectedIndex > this.topIndex +
                                            this.visibleRows - 1) {
                                            this.selectedIndex = this.topIndex +
                                            this.visibleRows - 1;

                                            if (this.selectedIndex > this.rows
                                                    .size()) {
                                                this.selectedIndex = this.rows
                                                .size() - 1;
                                            }
                                        }
                                    }

                                    // Relayout runs after the cursor clamp, so its keep-visible
                                    // step does not move topIndex back.
                                    this.layoutAnchors();
                                } else if (action != PointerAction.RELEASE) {
                                    this.arrowPressed[0] = true;
                                    this.updateBounds();
                                }
                            } else if (y >= this.offsetY + this.bottomArrowTop) {
                                // Bottom arrow region.
                                if (this.arrowPressed[0]) {
                                    this.arrowPressed[0] = false;
                                    this.updateBounds();
                                }

                                if ((action == PointerAction.RELEASE) &&
                                    this.arrowPressed[1]) {
                                    this.arrowPressed[1] = false;

                                    // Scrolls down only while rows remain below the view.
                                    if (this.topIndex + this.visibleRows < this.rows
                                        .size()) {
                                        this.topIndex++;

                                        if (this.selectedIndex < this.topIndex) {
                                            this.selectedIndex = this.topIndex;
                                        }
                                    }

                                    this.layoutAnchors();
                                } else if (action != PointerAction.RELEASE) {
                                    this.arrowPressed[1] = true;
                                    this.updateBounds();
                                }
                            } else {
                                // Track region: jump so the thumb centres on the pointer.
                                if (this.arrowPressed[0] ||
                                    this.arrowPressed[1]) {
                                    this.arrowPressed[0] = false;
                                    this.arrowPressed[1] = false;
                                    this.updateBounds();
                                }

                                // Thumb length in pixels first, then the pointer is offset by half
                                // of it so the thumb centres on the pointer. With 4 visible, track
                                // 100 and 20 rows, the thumb is 20. A pointer 60 below the top
                                // arrow gives (60 - 10) * 20 / 100 = row 10, clamped to at most
                                // 16.
                                itemIndex = (this.visibleRows *
                                    this.trackLength) /
                                    this.rows.size();
                                int dragY = y -
                                    (this.offsetY + this.topArrowHeight);
                                dragY -= itemIndex / 2;
                                itemIndex = (dragY * this.rows.size()) /
                                    this.trackLength;

                                if (itemIndex < 0) {
                                    itemIndex = 0;
                                } else if (itemIndex > this.rows.size() -
                                               this.visibleRows) {
                                    itemIndex = this.rows.size() -
                                    this.visibleRows;

                                    if (itemIndex < 0) {
                                        itemIndex = 0;
                                    }
                                }

                                this.topIndex = itemIndex;

                                // Adjust selection to stay within visible range.
                                if (this.selectedIndex < this.topIndex) {
                                    this.selectedIndex = this.topIndex;
                                } else if (this.selectedIndex > this.topIndex +
                                               this.visibleRows - 1) {
                                    this.selectedIndex = this.topIndex +
                                    this.visibleRows - 1;

                                    if (this.selectedIndex > this.rows.size()) {
                                        this.selectedIndex = this.rows.size() -
                                        1;
                                    }
                                }

                                this.layoutAnchors();
                            }

                            return Result.HANDLED;
                        }
                    }
                }
            }

            // For a plain tap only RELEASE posts the selection. Press and drag events merely move
            // the cursor.
            itemIndex = this.topIndex +
            ((y - (this.offsetY + this.rowInset)) / this
            .rowHeight);

            if (itemIndex < this.rows.size()) {
                this.selectedIndex = itemIndex;
            } else if (this.rows.size() > 0) {
                this.selectedIndex = this.rows.size() - 1;
            }

            if ((this.selectedIndex != 0xFFFF) &&
                (action == PointerAction.RELEASE)) {
                this.notifySelection();
            }

            this.updateBounds();

            return Result.HANDLED;
        } else if (this.arrowPressed[0] || this.arrowPressed[1]) {
            // Otherwise release any pressed arrow.
            this.arrowPressed[0] = false;
            this.arrowPressed[1] = false;
            this.updateBounds();
        }

        return rc;
    }

    /**
     * Does nothing for this widget.
     */
    public void onReset() {
    }

    /**
     * Recomputes position, column widths, row offsets, and scroll bar metrics.
     */
    protected void layoutAnchors() {
        int rowIndex;
        int maxHeight;
        int cellHeight;
        int colIndex;
        int columnOffset;
        Enumeration rowEnum;
        Cell2[] rowData;

        // The base layout runs first; this method then overrides the position it set.
        super.layoutAnchors();

        // Position X by anchor mode.
        switch (this.alignment) {
        // Alignment 0 puts the anchor at the left edge, 1 at the centre, 2 at the right. An anchor
        // of 120 with width 100 centred gives offsetX 70.
        case 0:default:
            this.offsetX = this.horizontalAnchor.value;
            break;

        case 1:
            this.offsetX = this.horizontalAnchor.value -
            (this.baseWidth / 2);
            break;

        case 2:
            this.offsetX = this.horizontalAnchor.value - this.baseWidth;
            break;
        }

        // Position Y.
        this.offsetY = this.verticalAnchor.value;

        // Calculate scroll bar metrics.
        if (((this.flags & 2) != 0) && (this.visibleRows < this.rows.size())) {
            this.scrollbarWidth = TileLayer.spriteWidth(this.arrowImages[0]);
            this.scrollbarX = this.baseWidth - this.scrollbarWidth;
            this.topArrowHeight = TileLayer.spriteHeight(this.arrowImages[0]);
            this.bottomArrowTop = this.baseHeight -
            TileLayer.spriteHeight(this
            .arrowImages[2]);
            this.trackLength = this.bottomArrowTop - this.topArrowHeight;
            // Width 200, a 16-pixel bar and padding 2 on each side leave 180 for columns.
            this.contentWidth = this.baseWidth - (this.scrollbarWidth +
                (2 * this.padding));
        } else {
            this.contentWidth = this.baseWidth - (2 * this.padding);
        }

        // Distribute column widths.
        columnOffset = this.padding;

        for (colIndex = 0; colIndex < this.columnCount; colIndex++) {
            this.columns[colIndex].offset = columnOffset;
            // Widths are floored percentages of contentWidth: 33% of 180 is 59. Remainders are
            // dropped, and columns sit back to back from the left padding.
            this.columns[colIndex].width = (this.contentWidth *
                this.columns[colIndex].widthPercent) /
                100;
            columnOffset += this.columns[colIndex].width;
        }

        // Auto-compute height from content if fixed height not set.
        if (this.fixedHeight == 65535) {
            // Find maximum row height across rows up to the last visible one.
            maxHeight = 0;
            rowEnum = this.rows.elements();
            rowIndex = 0;

            while (rowEnum.hasMoreElements() &&
                   (rowIndex < (this.topIndex + this.visibleRows))) {
                rowData = (Cell2[]) rowEnum.nextElement();

                for (colIndex = 0; colIndex < this.columnCount;
                     colIndex++) {
                    cellHeight = 0;

                    // Image column.
                    if ((this.columns[colIndex].kind & 0x01) != 0) {
                        if (rowData[colIndex].imageId != 65535) {
                            cellHeight = (2 * this.rowInset) +
                            TileLayer.spriteHeight(rowData[colIndex].imageId);
                        }
                    } else if (rowData[colIndex].text.equals("") ||
                               (rowData[colIndex].text == null)) {
                        cellHeight = 0;
                    } else {
                        // Text column.
                        cellHeight = (2 * this.rowInset) +
                        this.canvas.fontLeading(this.fontId);
                    }

                    if (cellHeight > maxHeight) {
                        maxHeight = cellHeight;
                    }
                }

                rowIndex++;
            }

            // If no measured cell has content, rowHeight keeps its previous value.
            if (maxHeight > 0) {
                this.rowHeight = maxHeight;
            }

            // Total height from visible rows only.
            this.baseHeight = 0;

            // A list shorter than visibleRows shrinks to its rows; an empty list gets height 0.
            if (this.rows.size() < this.visibleRows) {
                this.baseHeight = this.rowHeight * this.rows.size();
            } else {
                this.baseHeight = this.rowHeight * this.visibleRows;
            }
        }

        // Keep the selected row within the visible range.
        if (this.selectedIndex != 0xFFFF) {
            rowIndex = this.selectedIndex - this.topIndex;

            if (rowIndex < 0) {
                this.topIndex = this.selectedIndex;
            } else if (rowIndex >= this.visibleRows) {
                this.topIndex = (this.selectedIndex - this.visibleRows) + 1;
            }
        }

        this.updateBounds();
    }

    /**
     * Appends an empty row and returns its index.
     * Creates one {@link Cell2} per column.
     *
     * @return zero-based index of the new row
     */
    public int addRow() {
        // Create new row with one Cell2 per column.
        Cell2[] rowData = new Cell2[this.columnCount];
        int colIndex = 0;

        // Each new cell starts empty: no image (65535) and empty text.
        while (colIndex < this.columnCount) {
            rowData[colIndex] = new Cell2(this);
            rowData[colIndex].imageId = 65535;
            rowData[colIndex].text = "";
            colIndex++;
        }

        // Append to rows array.
        this.rows.addElement(rowData);
        colIndex = this.rows.size() - 1;

        // The first row added to a list with no selection becomes selected.
        if (this.selectedIndex == 65535) {
            this.selectedIndex = colIndex;
        }

        // Relayout because the new row count can switch the scroll bar on and change the automatic
        // height.
        this.layoutAnchors();

        return colIndex;
    }

    /**
     * Sets the value of column 0 in the specified row. For an image column
     * the value is stored as the image id; otherwise it is resolved as a
     * string resource and stored as text.
     *
     * @param columnIndex ignored; column 0 is always used
     * @param rowIndex    zero-based row index
     * @param imageId     image identifier or string resource identifier
     */
    public void setCell(int columnIndex, int rowIndex, int imageId) {
        // Image column: store by ID.
        if ((this.columns[0].kind & 0x01) != 0) {
            // Walk to the target row.
            int rowCount = 0;
            Cell2[] rowData = new Cell2[this.columnCount];
            Enumeration rowEnum = this.rows.elements();

            // The first element is row 0, and each inner step advances one row until rowCount
            // reaches rowIndex.
            while (rowEnum.hasMoreElements()) {
                rowData = (Cell2[]) rowEnum.nextElement();

                while (rowCount < rowIndex) {
                    rowCount++;
                    rowData = (Cell2[]) rowEnum.nextElement();
                }

                break;
            }

            // Only updateBounds runs, so an automatic row height is not remeasured for the new
            // image.
            if (rowCount == rowIndex) {
                rowData[0].imageId = imageId;
                this.updateBounds();
            }

            return;
        }

        // Text column: resolve string resource.
        String text = this.resources.getString(imageId);

        // An empty resolved string leaves the cell unchanged.
        if (!text.equals("")) {
            this.storeCellText(0, rowIndex, text, 0L);
        }
    }

    /**
     * Sets the text of column 1 in the specified row.
     * Ignored if column 1 is an image column.
     *
     * @param columnIndex ignored; column 1 is always used
     * @param rowIndex    zero-based row index
     * @param text        text to store
     */
    public void setCellText(int columnIndex, int rowIndex, String text) {
        this.storeCellText(1, rowIndex, text, 0L);
    }

    /**
     * Stores text in a text cell. Ignored for image columns.
     *
     * @param columnIndex zero-based column index
     * @param rowIndex    zero-based row index
     * @param value       text to store
     * @param fixedType   not used
     */
    private void storeCellText(int columnIndex, int rowIndex,
                               String value, long fixedType) {
        // Image columns are ignored. Like setCell, only updateBounds runs, so no relayout follows.
        if ((this.columns[columnIndex].kind & 0x01) == 0) {
            Cell2[] rowData = (Cell2[]) this.rows.elementAt(rowIndex);
            rowData[columnIndex].text = value;
            this.updateBounds();
        }
    }

    /**
     * Paints the scroll list: background, border, highlights,
     * scroll bar, and visible row data.
     */
    protected void draw(Rect2 region, int alpha) {
        int rowTop;
        int barHeight;
        int barTop;
        int barY;
        int imageTop;
        int curX;
        int cellWidth;
        int cellAlign;
        int cellX;
        Enumeration rowEnum;
        Cell2[] rowData;

        if (this.isOnScreen()) {
            // Background.
            this.canvas.fillRegion(region.origin.x, region.origin.y,
                    this.baseWidth, this.baseHeight, 0,
                    this.backgroundAlpha,
                    this.backgroundColor);

            // Frame.
            this.canvas.drawFrame(region.origin.x, region.origin.y,
                           this.baseWidth, this.baseHeight, 1,
                           this.frameAlpha, this.frameColor);

            // Last activated row.
            if (this.markedIndex != 65535) {
                // The last activated row is painted before the cursor, so the cursor covers it
                // when both are on the same row.
                rowTop = this.markedIndex - this.topIndex;

                if ((rowTop >= 0) && (rowTop < this.visibleRows)) {
                    // The bar is inset by rowInset above and below: rowHeight 30 and inset 2 give
                    // a 26-pixel bar.
                    barY = region.origin.y +
                    this.rowInset + (rowTop * this.rowHeight);
                    this.canvas.fillRegion(region.origin.x +
                     this.padding,
                     barY,
                     this.contentWidth,
                     this.rowHeight - (2 * this.rowInset),
                     0, this.markAlpha,
                     this.markColor);
                }
            }

            // Selection cursor.
            if (this.isFocused() && (this.selectedIndex != 65535)) {
                rowTop = this.selectedIndex - this.topIndex;

                if ((rowTop >= 0) && (rowTop < this.visibleRows)) {
                    barY = region.origin.y +
                    this.rowInset + (rowTop * this.rowHeight);
                    this.canvas.fillRegion(region.origin.x +
                     this.padding,
                     barY,
                     this.contentWidth,
                     this.rowHeight - (2 * this.rowInset),
                     0, this.highlightAlpha,
                     this.highlightColor);
                } else {
                    // Recalculate when selected is offscreen.
                    this.layoutAnchors();
                    this.updateBounds();
                }
            }

            // Scroll bar.
            if ((this.flags & 2) != 0) {
                if (this.visibleRows < this.rows.size()) {
                    // Thumb offset and length scale with the track. With topIndex 6, track 88 and
                    // 20 rows, the offset is 26 and the length 4 * 88 / 20 = 17.
                    barHeight = (this.topIndex * this.trackLength) /
                    this.rows.size();
                    rowTop = (this.visibleRows * this.trackLength) /
                    this.rows.size();

                    // The thumb length never exceeds the track.
                    if (rowTop > this.trackLength) {
                        rowTop = this.trackLength;
                    }

                    // Track background.
                    this.canvas.fillRegion(region.origin.x +
                     this.scrollbarX,
                     region.origin.y,
                     this.scrollbarWidth,
                     this.baseHeight, 0,
                     this.trackAlpha,
                     this.trackColor);

                    // Thumb.
                    this.canvas.fillRegion(region.origin.x +
                     this.scrollbarX,
                     region.origin.y +
                     this.topArrowHeight +
                     barHeight,
                     this.scrollbarWidth,
                     rowTop, 0,
                     this.thumbAlpha,
                     this.thumbColor);

                    // Arrows.
                    this.canvas.drawSprite(this.arrowImages[this
                     .arrowPressed[0]
                     ? 1 : 0],
                     region.origin.x +
                     this.scrollbarX,
                     region.origin.y,
                     0, this.arrowAlpha);
                    this.canvas.drawSprite(this.arrowImages[this
                     .arrowPressed[1]
                     ? 3 : 2],
                     region.origin.x +
                     this.scrollbarX,
                     region.origin.y +
                     this.bottomArrowTop, 0,
                     this.arrowAlpha);
                }
            }

            // Draw visible rows.
            barHeight = this.topIndex + this.visibleRows;
            rowTop = region.origin.y + this.rowInset;

            rowEnum = this.rows.elements();
            barTop = 0;

            while (rowEnum.hasMoreElements() &&
                   (barTop < barHeight)) {
                rowData = (Cell2[]) rowEnum.nextElement();

                // Only draw rows from topIndex onward.
                if (barTop < this.topIndex) {
                    barTop++;
                } else {
                    curX = region.origin.x;

                    for (int i = 0; i < this.columnCount; i++) {
                        cellWidth = this.columns[i].width;
                        cellAlign = this.columns[i].align;
                        cellX = curX + this.columns[i].offset;

                        // Image cell.
                        if ((this.columns[i].kind & 0x01) != 0) {
                            if (rowData[i].imageId != 65535) {
                                int imgW = TileLayer
                                .spriteWidth(rowData[i].imageId);
                                int imgH = TileLayer
                                .spriteHeight(rowData[i]
                                 .imageId);
                                // Images are centred in the inset height: row 30, inset 2 and a
                                // 16-pixel image give (30 - 4 - 16) / 2 = 5.
                                imageTop = (this.rowHeight -
                                    (2 * this.rowInset) -
                                    imgH) /
                                    2;

                                // Alignment 2 puts the image at the right of the column and 1 at
                                // its centre; anything else leaves it at the left.
                                switch (cellAlign) {
                                case 2:
                                    cellX += cellWidth - imgW;
                                    break;

                                case 1:
                                    cellX += (cellWidth - imgW) / 2;
                                    break;

                                case 0:
                                default:
                                    break;
                                }

                                this.canvas.drawSprite(rowData[i].imageId,
                                 cellX, rowTop + imageTop, 0,
                                 255);
                            }
                        } else {
                            // Text cell.
                            if (!rowData[i].text.equals("") &&
                                (rowData[i].text != null)) {
                                // Text is centred by font ascent the same way, within the inset
                                // row height.
                                int textY = this.canvas.fontAscent(this
                                    .fontId);
                                textY = ((this.rowHeight -
                                    (2 * this.rowInset) -
                                    textY) /
                                    2) + rowTop;
                                this.canvas.drawTextFont(rowData[i]
                                 .text,
                                 this.fontId,
                                 cellX, textY,
                                 cellWidth,
                                 cellAlign, 0,
                                 255);
                            }
                        }
                    }

                    rowTop += this.rowHeight;
                    barTop++;
                }
            }
        }
    }

    protected void drawHighlight(Rect2 region, int flags) {
    }

    /**
     * Notifies the parent form of a user selection. Marks the selected row
     * and posts an event of type 12 carrying this widget's id.
     */
    private void notifySelection() {
        PointEvent event = null;

        // The row is marked before relayout so the mark bar shows on the next draw. The event
        // carries type 12 and this widget's gadgetId.
        this.markedIndex = this.selectedIndex;
        event = new TouchEvent();
        event.gadgetType = 12;
        event.gadgetId = this.gadgetId;
        this.parentWidget.sendEvent(event);
        this.layoutAnchors();
    }

    /**
     * Removes all rows and resets indices to defaults.
     */
    public void clearRows() {
        // No relayout happens here. A caller that needs new heights or scroll bar state must
        // trigger layout itself.
        this.rows.removeAllElements();
        this.selectedIndex = 65535;
        this.topIndex = 0;
    }

    /**
     * Delegates to the base class and returns its result if handled,
     * otherwise OK.
     */
    protected Result loadState(SettingsNode dispatch) {
        Result rc;

        rc = super.loadState(dispatch);

        if (rc.isError()) {
            return rc;
        }

        // Any non-error result from the base class, including a handled one, is reported as OK.
        return Result.OK;
    }
}
