/*
 * Draws sprite 2400 and moves a highlighted selection across 44 bet spots, numbered 0 to 43, of
 * the CrapsTable held by the RaceMenu found at lookup(1002). onSelect acts only while that table's
 * gameState is 1 and this widget has focus. Each move clears the old spot's highlight on the
 * table, looks up the next spot in a per-spot transitions table, reports it through showDigit and
 * highlights it. A result of -1 hands focus to another menu widget and resets the spot to 43. draw
 * overlays the current spot with a green fill and frame, and loadState restores the spot from the
 * "myBet" entry.
 */
package unnamed;

public final class PassLineLayout extends VisualWidget {
    private int winCount;
    private int loseCount;
    /**
     * Current spot, used as a row index into both transitions in onSelect and rects in draw. It is
     * 43 at construction and after every move that leaves the table.
     */
    int selectedSpot;

    public PassLineLayout(Component component) {
        super(component);
        attachTo(component);
        setName("craptl");
        winCount = 0;
        loseCount = 0;
        selectedSpot = 43;
    }

    /**
     * Copies position, alignment and neighbour data from the entity and sizes the widget from
     * sprite 2400, adding 13 to the height. layoutAnchors has to run last because it reads
     * baseWidth.
     */
    public final Result resolveParent(Entity entity) {
        super.resolveParent(entity);
        gadgetId = entity.gadgetId;
        horizontalAnchor = entity.horizontalAnchor;
        verticalAnchor = entity.verticalAnchor;
        alignment = entity.align;
        padding = 0;
        highlightColor = entity.width;
        highlightAlpha = entity.height;
        margins[0] = entity.neighbours[0];
        margins[1] = entity.neighbours[1];
        margins[2] = entity.neighbours[2];
        margins[3] = entity.neighbours[3];
        baseWidth = TileLayer.spriteWidth(2400);
        baseHeight = TileLayer.spriteHeight(2400) + 13;
        layoutAnchors();
        return Result.OK;
    }

    public final Result onSelect(int index, boolean selected) {
        Result result = Result.UNHANDLED;
        RaceMenu menu;
        CrapsTable table = (CrapsTable) (menu = (RaceMenu) lookup(1002)).view;
        // The spot before the move. A rightward exit through column 1 uses it to decide which menu
        // widget receives focus.
        int previous = this.selectedSpot;
        // While gameState is not 1, or the widget is unfocused, every input returns UNHANDLED and
        // the spot stays where it is.
        if (table.gameState == 1 && focused) {
            // Neighbouring spot for each direction key; -1 leaves the table
            int[][] transitions = {{-1, 1, 6, 36}, {-1, 2, 7, 0}, {-1, 3, 8, 1}, {-1, 4, 9, 2}, {-1, 5, 10, 3}, {-1, -1, 11, 4},
                    {0, 7, 12, 36}, {1, 8, 13, 6}, {2, 9, 14, 7}, {3, 10, 15, 8}, {4, 11, 16, 9}, {5, -1, 17, 10},
                    {6, 25, 30, 18}, {7, 26, 31, 19}, {8, 27, 32, 20}, {9, 28, 33, 21}, {10, 29, 34, 22},
                    {11, -1, 35, 23}, {6, 12, 24, 36}, {7, 13, 25, 12}, {8, 14, 26, 13}, {9, 15, 27, 14},
                    {10, 16, 28, 15}, {11, 17, 29, 16}, {18, 12, 30, 36}, {19, 13, 31, 12}, {20, 14, 32, 13},
                    {21, 15, 33, 14}, {22, 16, 34, 15}, {23, 17, 35, 16}, {12, 31, 37, 36}, {13, 32, 37, 30},
                    {14, 33, 37, 31}, {15, 34, 37, 32}, {16, 35, 37, 33}, {17, -1, 37, 34}, {-1, 30, 37, 41},
                    {36, -1, 38, 41}, {37, -1, 41, 39}, {41, 38, 40, 42}, {39, 41, 42, 39}, {38, 36, 42, 40},
                    {41, 41, 43, -1}, {42, -1, -1, -1}};
            // Index 13 places a bet on the current spot. Indices 57345, 57346, 57347 and 57348
            // follow columns 0, 2, 3 and 1 of the current transitions row.
            switch (index) {
                case 13:
                    // The input counts as HANDLED only when the table accepts the bet, in which
                    // case the menu buttons are refreshed.
                    if (table.placeBet(this.selectedSpot)) {
                        menu.updateButtons();
                        result = Result.HANDLED;
                    }
                    break;
                case 57345:
                    table.setBetHighlight(this.selectedSpot, false);
                    // Example: from spot 43, column 0 gives 42, while columns 1, 2 and 3 give -1.
                    this.selectedSpot = transitions[this.selectedSpot][0];
                    // showDigit receives the new spot before the -1 check, so it sees -1 when the
                    // move leaves the table.
                    menu.showDigit(this.selectedSpot);
                    // A column-0 exit moves focus to widget 1241 and puts the spot back to 43, so
                    // the next entry starts from there.
                    if (this.selectedSpot == -1) {
                        ((RaceMenu) lookup(1002)).selectWidget(1241);
                        this.selectedSpot = 43;
                    } else {
                        table.setBetHighlight(this.selectedSpot, true);
                    }
                    updateBounds();
                    result = Result.HANDLED;
                    break;
                case 57346:
                    table.setBetHighlight(this.selectedSpot, false);
                    this.selectedSpot = transitions[this.selectedSpot][2];
                    menu.showDigit(this.selectedSpot);
                    if (this.selectedSpot == -1) {
                        ((RaceMenu) lookup(1002)).selectWidget(1241);
                        this.selectedSpot = 43;
                    } else {
                        table.setBetHighlight(this.selectedSpot, true);
                    }
                    updateBounds();
                    result = Result.HANDLED;
                    break;
                case 57347:
                    table.setBetHighlight(this.selectedSpot, false);
                    this.selectedSpot = transitions[this.selectedSpot][3];
                    menu.showDigit(this.selectedSpot);
                    // A column-3 exit moves focus to widget 5003.
                    if (this.selectedSpot == -1) {
                        ((RaceMenu) lookup(1002)).selectWidget(5003);
                        this.selectedSpot = 43;
                    } else {
                        table.setBetHighlight(this.selectedSpot, true);
                    }
                    updateBounds();
                    result = Result.HANDLED;
                    break;
                case 57348:
                    table.setBetHighlight(this.selectedSpot, false);
                    this.selectedSpot = transitions[this.selectedSpot][1];
                    menu.showDigit(this.selectedSpot);
                    if (this.selectedSpot == -1) {
                        // Rows 5, 11, 17 and 35 exit through column 1 to widget 5004, while the
                        // other rows with -1 there (37, 38 and 43) go to widget 5003.
                        if (previous != 17 && previous != 35 && previous != 5 && previous != 11) {
                            ((RaceMenu) lookup(1002)).selectWidget(5003);
                        } else {
                            ((RaceMenu) lookup(1002)).selectWidget(5004);
                        }
                        this.selectedSpot = 43;
                    } else {
                        table.setBetHighlight(this.selectedSpot, true);
                    }
                    updateBounds();
                    result = Result.HANDLED;
                    break;
                default:
                    break;
            }
            return result;
        }
        return result;
    }

    public final Result onPointer(PointerAction penEvent, int x, int y) {
        return Result.UNHANDLED;
    }

    /**
     * Alignment 1 centres on the horizontal anchor and 2 right-aligns on it; any other value
     * left-aligns. Example: with anchor 100 and baseWidth 40, offsetX is 80, 60 or 100.
     */
    protected final void layoutAnchors() {
        switch (alignment) {
            case 1:
                offsetX = horizontalAnchor.value - baseWidth / 2;
                break;
            case 2:
                offsetX = horizontalAnchor.value - baseWidth;
                break;
            default:
                offsetX = horizontalAnchor.value;
                break;
        }
        offsetY = verticalAnchor.value;
        updateBounds();
    }

    protected final void draw(Rect2 area, int layer) {
        if (isOnScreen()) {
            canvas.drawSprite(2400, area.origin.x, area.origin.y, 0, 255);
            if (focused) {
                // Highlights are placed inside a 240 by 320 area centred on the canvas and clamped
                // to 0. A 320-wide canvas gives left 40, and a 200-wide canvas gives -20, which
                // becomes 0.
                int left = (canvas.getImageWidth() - 240) / 2;
                int top = (canvas.getImageHeight() - 320) / 2;
                if (left < 0) {
                    left = 0;
                }
                if (top < 0) {
                    top = 0;
                }
                // Highlight per spot: kind, x, y, width, height and, for kind 2, a second rectangle
                int[][] rects = {{1, 48, 2, 20, 8, 0, 0, 0, 0}, {1, 69, 2, 20, 8, 0, 0, 0, 0},
                        {1, 90, 2, 20, 8, 0, 0, 0, 0}, {1, 112, 2, 20, 8, 0, 0, 0, 0}, {1, 133, 2, 20, 8, 0, 0, 0, 0},
                        {1, 155, 2, 20, 8, 0, 0, 0, 0}, {1, 48, 11, 20, 3, 0, 0, 0, 0}, {1, 69, 11, 20, 3, 0, 0, 0, 0},
                        {1, 90, 11, 20, 3, 0, 0, 0, 0}, {1, 112, 11, 20, 3, 0, 0, 0, 0},
                        {1, 133, 11, 20, 3, 0, 0, 0, 0}, {1, 155, 11, 20, 3, 0, 0, 0, 0},
                        {1, 58, 15, 10, 20, 0, 0, 0, 0}, {1, 79, 15, 10, 20, 0, 0, 0, 0},
                        {1, 100, 15, 10, 20, 0, 0, 0, 0}, {1, 122, 15, 10, 20, 0, 0, 0, 0},
                        {1, 143, 15, 10, 20, 0, 0, 0, 0}, {1, 165, 15, 10, 20, 0, 0, 0, 0},
                        {1, 48, 15, 10, 10, 0, 0, 0, 0}, {1, 69, 15, 10, 10, 0, 0, 0, 0},
                        {1, 90, 15, 10, 10, 0, 0, 0, 0}, {1, 112, 15, 10, 10, 0, 0, 0, 0},
                        {1, 133, 15, 10, 10, 0, 0, 0, 0}, {1, 155, 15, 10, 10, 0, 0, 0, 0},
                        {1, 48, 25, 10, 10, 0, 0, 0, 0}, {1, 69, 25, 10, 10, 0, 0, 0, 0},
                        {1, 90, 25, 10, 10, 0, 0, 0, 0}, {1, 112, 25, 10, 10, 0, 0, 0, 0},
                        {1, 133, 25, 10, 10, 0, 0, 0, 0}, {1, 155, 25, 10, 10, 0, 0, 0, 0},
                        {1, 48, 36, 20, 8, 0, 0, 0, 0}, {1, 69, 36, 20, 8, 0, 0, 0, 0}, {1, 90, 36, 20, 8, 0, 0, 0, 0},
                        {1, 112, 36, 20, 8, 0, 0, 0, 0}, {1, 133, 36, 20, 8, 0, 0, 0, 0},
                        {1, 155, 36, 20, 8, 0, 0, 0, 0}, {1, 26, 2, 20, 42, 0, 0, 0, 0},
                        {1, 26, 45, 127, 36, 0, 0, 0, 0}, {2, 47, 105, 107, 8, 34, 81, 120, 24},
                        {2, 12, 81, 25, 30, 25, 83, 9, 22}, {2, 20, 113, 29, 14, 25, 105, 22, 8},
                        {2, 50, 114, 103, 14, 13, 2, 12, 79}, {2, 25, 128, 130, 13, 0, 0, 12, 110},
                        {1, 25, 141, 130, 13, 0, 0, 0, 0}};
                // packRgb(0, 255, 0) is pure green, which is used for both the fill and the frame.
                int color = TileLayer.packRgb(0, 255, 0);
                if (focused) {
                    // Spots 42, 39, 40 and 38 are drawn as their own sprites at fixed offsets and
                    // return before the rectangle path.
                    if (selectedSpot == 42) {
                        canvas.drawSprite(2422, left + 3 + 1, top + 77 + 2, 0, 255);
                        return;
                    }
                    if (selectedSpot == 39) {
                        canvas.drawSprite(2425, left + 3 + 13, top + 77 + 81, 0, 255);
                        return;
                    }
                    if (selectedSpot == 40) {
                        canvas.drawSprite(2428, left + 3 + 18, top + 77 + 99, 0, 255);
                        return;
                    }
                    if (selectedSpot == 38) {
                        canvas.drawSprite(2431, left + 3 + 25, top + 77 + 82, 0, 255);
                        return;
                    }
                    // Rectangles are offset by left + 3 and top + 77. Example: spot 7 fills a 20
                    // by 3 box at left + 72, top + 88.
                    if (selectedSpot != -1 && selectedSpot < 44) {
                        int rectX = left + 3 + rects[selectedSpot][1];
                        int rectY = top + 77 + rects[selectedSpot][2];
                        int rectW = rects[selectedSpot][3];
                        int rectH = rects[selectedSpot][4];
                        canvas.fillRegion(rectX, rectY, rectW, rectH, 0, 255, color);
                        canvas.drawFrame(rectX, rectY, rectW, rectH, 1, 255, color);
                        // Of the kind-2 rows, only spot 41 reaches here, because 38, 39, 40 and 42
                        // returned above. It also gets the second rectangle at x 13, y 2, sized 12
                        // by 79.
                        if (rects[selectedSpot][0] == 2) {
                            int rect2X = left + 3 + rects[selectedSpot][5];
                            int rect2Y = top + 77 + rects[selectedSpot][6];
                            int rect2W = rects[selectedSpot][7];
                            int rect2H = rects[selectedSpot][8];
                            canvas.fillRegion(rect2X, rect2Y, rect2W, rect2H, 0, 255, color);
                            canvas.drawFrame(rect2X, rect2Y, rect2W, rect2H, 1, 255, color);
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores selectedSpot from the "myBet" entry, passing the current spot and 43 as the other
     * two arguments.
     */
    protected final Result loadState(SettingsNode node) {
        node.getInt("posX", 0, 0);
        node.getInt("posY", 0, 0);
        this.selectedSpot = node.getInt("myBet", this.selectedSpot, 43);
        return Result.OK;
    }
}
