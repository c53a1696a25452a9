/*
 * Draws sprite 2401 and moves a highlighted selection across ten bet spots, numbered 44 to 53, of
 * the CrapsTable held by the RaceMenu found at lookup(1002). It works the same way as the 44-spot
 * layout, except that both the transitions and rects tables are indexed by selectedSpot - 44.
 * onSelect acts only while gameState is 1 and the widget is focused. Each move clears the old
 * highlight, steps to the neighbouring spot, reports it through showDigit and highlights it, or
 * hands focus to a menu widget on -1. draw fills and frames the current spot in green relative to
 * a fixed base point.
 */
package unnamed;

public final class PlaceBetLayout extends VisualWidget {
    private int winCount;
    private int loseCount;
    /**
     * Current spot, from 44 to 53. It is 45 at construction and after any move that leaves the
     * table.
     */
    int selectedSpot;

    public PlaceBetLayout(Component component) {
        super(component);
        attachTo(component);
        setName("craptr");
        winCount = 0;
        loseCount = 0;
        selectedSpot = 45;
    }

    /**
     * Unlike the 44-spot layout, padding comes from entity.y and the height is the plain height of
     * sprite 2401. layoutAnchors runs last because it needs baseWidth.
     */
    public final Result resolveParent(Entity entity) {
        super.resolveParent(entity);
        gadgetId = entity.gadgetId;
        horizontalAnchor = entity.horizontalAnchor;
        verticalAnchor = entity.verticalAnchor;
        alignment = entity.align;
        padding = entity.y;
        highlightColor = entity.width;
        highlightAlpha = entity.height;
        margins[0] = entity.neighbours[0];
        margins[1] = entity.neighbours[1];
        margins[2] = entity.neighbours[2];
        margins[3] = entity.neighbours[3];
        baseWidth = TileLayer.spriteWidth(2401);
        baseHeight = TileLayer.spriteHeight(2401);
        layoutAnchors();
        return Result.OK;
    }

    public final Result onSelect(int index, boolean selected) {
        Result result = Result.UNHANDLED;
        RaceMenu menu;
        CrapsTable table = (CrapsTable) (menu = (RaceMenu) lookup(1002)).view;
        // Nothing moves unless gameState is 1 and the widget has focus, and otherwise the result
        // is UNHANDLED.
        if (table.gameState == 1 && focused) {
            // Neighbouring spot for each direction key, indexed from spot 44; -1 leaves the table
            int[][] transitions = {{52, -1, -1, -1}, {-1, -1, 46, -1}, {45, 47, 49, -1}, {45, -1, 48, 46}, {47, -1, 53, 49},
                    {46, 48, 51, -1}, {49, 53, 52, 51}, {49, 50, 52, -1}, {50, -1, 44, -1}, {48, -1, 52, 50}};
            // Index 13 places a bet on the current spot. Indices 57345, 57346, 57347 and 57348
            // read columns 0, 2, 3 and 1 of row selectedSpot - 44.
            switch (index) {
                case 13:
                    // The input counts as HANDLED only when the table accepts the bet on this
                    // spot.
                    if (table.placeBet(this.selectedSpot)) {
                        menu.updateButtons();
                        result = Result.HANDLED;
                    }
                    break;
                case 57345:
                    table.setBetHighlight(this.selectedSpot, false);
                    // Example: from spot 45, row 1 gives -1 in column 0, so focus goes to widget
                    // 5004 and the spot resets to 45.
                    this.selectedSpot = transitions[this.selectedSpot - 44][0];
                    menu.showDigit(this.selectedSpot);
                    if (this.selectedSpot == -1) {
                        ((RaceMenu) lookup(1002)).selectWidget(5004);
                        this.selectedSpot = 45;
                    } else {
                        table.setBetHighlight(this.selectedSpot, true);
                    }
                    updateBounds();
                    result = Result.HANDLED;
                    break;
                case 57346:
                    table.setBetHighlight(this.selectedSpot, false);
                    // Example: from spot 45, column 2 gives 46, and from spot 52, column 2 wraps
                    // back to 44.
                    this.selectedSpot = transitions[this.selectedSpot - 44][2];
                    menu.showDigit(this.selectedSpot);
                    // A column-2 exit moves focus to widget 1241.
                    if (this.selectedSpot == -1) {
                        ((RaceMenu) lookup(1002)).selectWidget(1241);
                        this.selectedSpot = 45;
                    } else {
                        table.setBetHighlight(this.selectedSpot, true);
                    }
                    updateBounds();
                    result = Result.HANDLED;
                    break;
                case 57347:
                    table.setBetHighlight(this.selectedSpot, false);
                    this.selectedSpot = transitions[this.selectedSpot - 44][3];
                    menu.showDigit(this.selectedSpot);
                    // Exits through either column 3 or column 1 send focus to widget 5002.
                    if (this.selectedSpot == -1) {
                        ((RaceMenu) lookup(1002)).selectWidget(5002);
                        this.selectedSpot = 45;
                    } else {
                        table.setBetHighlight(this.selectedSpot, true);
                    }
                    updateBounds();
                    result = Result.HANDLED;
                    break;
                case 57348:
                    table.setBetHighlight(this.selectedSpot, false);
                    this.selectedSpot = transitions[this.selectedSpot - 44][1];
                    menu.showDigit(this.selectedSpot);
                    if (this.selectedSpot == -1) {
                        ((RaceMenu) lookup(1002)).selectWidget(5002);
                        this.selectedSpot = 45;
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
     * Uses the same alignment rule as the 44-spot layout: 1 centres, 2 right-aligns, and anything
     * else left-aligns on the horizontal anchor.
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
            canvas.drawSprite(2401, area.origin.x, area.origin.y, 0, 255);
            if (focused) {
                // The 240 by 320 area is centred on the canvas, and each offset is clamped at 0
                // when the canvas is smaller.
                int left = (canvas.getImageWidth() - 240) / 2;
                int top = (canvas.getImageHeight() - 320) / 2;
                if (left < 0) {
                    left = 0;
                }
                if (top < 0) {
                    top = 0;
                }
                // Highlight per spot: kind, x, y, width, height and, for kind 2, a second rectangle
                int[][] rects = {{1, 2, 90, 71, 10, 0, 0, 0, 0}, {1, 2, 2, 71, 10, 0, 0, 0, 0},
                        {1, 2, 13, 35, 18, 0, 0, 0, 0}, {1, 38, 13, 35, 18, 0, 0, 0, 0},
                        {1, 38, 33, 35, 18, 0, 0, 0, 0}, {1, 2, 33, 35, 18, 0, 0, 0, 0},
                        {1, 26, 52, 23, 18, 0, 0, 0, 0}, {1, 2, 52, 23, 18, 0, 0, 0, 0}, {1, 2, 71, 71, 18, 0, 0, 0, 0},
                        {1, 50, 52, 23, 18, 0, 0, 0, 0}};
                int color = TileLayer.packRgb(0, 255, 0);
                // Every rectangle is measured from this base point, which sits 158 right and 51
                // below the usual left + 3, top + 77 origin.
                int baseX = left + 3 + 158;
                int baseY = top + 77 + 51;
                int index;
                // Only spots 44 to 53 are drawn. Example: spot 47 gives index 3, which fills a 35
                // by 18 box at baseX + 38, baseY + 13.
                if (focused && selectedSpot >= 44 && selectedSpot <= 53 && (index = selectedSpot - 44) >= 0 && index < 10) {
                    int rectX = baseX + rects[index][1];
                    int rectY = baseY + rects[index][2];
                    int rectW = rects[index][3];
                    int rectH = rects[index][4];
                    canvas.fillRegion(rectX, rectY, rectW, rectH, 0, 255, color);
                    canvas.drawFrame(rectX, rectY, rectW, rectH, 1, 255, color);
                    // All ten rows here are kind 1, so the second rectangle is never reached with
                    // the current data.
                    if (rects[index][0] == 2) {
                        int rect2X = baseX + rects[index][5];
                        int rect2Y = baseY + rects[index][6];
                        int rect2W = rects[index][7];
                        int rect2H = rects[index][8];
                        canvas.fillRegion(rect2X, rect2Y, rect2W, rect2H, 0, 255, color);
                        canvas.drawFrame(rect2X, rect2Y, rect2W, rect2H, 1, 255, color);
                    }
                }
            }
        }
    }

    /**
     * Restores selectedSpot from the "myBet" entry, passing the current spot and 45 as the other
     * two arguments.
     */
    protected final Result loadState(SettingsNode node) {
        node.getInt("posX", 0, 0);
        node.getInt("posY", 0, 0);
        this.selectedSpot = node.getInt("myBet", this.selectedSpot, 45);
        return Result.OK;
    }
}
