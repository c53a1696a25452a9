/*
 * Widget that shows a single sprite whose id is kept in widgetValue; 65535 means no sprite.
 * layoutAnchors sizes the box from drawWidth and drawHeight or, when those are 65535, from the
 * sprite itself. draw centres the sprite in that box and fades it by the parent's alpha. setValue
 * swaps the sprite and lays the widget out again.
 */
package unnamed;

public class GdtGraphic extends VisualWidget {
    private int imageWidth;
    private int imageHeight;
    private int alpha;

    public GdtGraphic(final Component component) {
        super(component);
        this.setName("gdtGrphc");
        // The sprite id and both draw sizes start at 65535, so a new widget draws nothing and,
        // once it has a sprite, sizes itself to that sprite.
        final int widgetValue = 65535;
        this.widgetValue = widgetValue;
        final int n = widgetValue;
        this.imageWidth = n;
        this.imageHeight = n;
        this.alpha = 255;
    }

    public final Result resolveParent(final Entity entity) {
        final RectEntity rectEntity = (RectEntity) entity;
        Result result;
        if ((result = super.resolveParent(rectEntity)).isError()) {
            return result;
        }
        this.gadgetId = rectEntity.gadgetId;
        this.horizontalAnchor = rectEntity.horizontalAnchor;
        this.verticalAnchor = rectEntity.verticalAnchor;
        this.alignment = rectEntity.align;
        this.padding = rectEntity.y;
        this.highlightColor = rectEntity.width;
        this.highlightAlpha = rectEntity.height;
        this.margins[0] = rectEntity.neighbours[0];
        this.margins[1] = rectEntity.neighbours[1];
        this.margins[2] = rectEntity.neighbours[2];
        this.margins[3] = rectEntity.neighbours[3];
        this.widgetValue = rectEntity.spriteId;
        this.alpha = rectEntity.alpha;
        this.imageWidth = rectEntity.drawWidth;
        this.imageHeight = rectEntity.drawHeight;
        this.layoutAnchors();
        return Result.OK;
    }

    protected final void layoutAnchors() {
        super.layoutAnchors();
        // Without a sprite, the base size from the superclass is kept.
        if (this.widgetValue != 65535) {
            if ((this.baseWidth = this.imageWidth) == 65535) {
                this.baseWidth = TileLayer.spriteWidth(this.widgetValue);
            }
            if ((this.baseHeight = this.imageHeight) == 65535) {
                this.baseHeight = TileLayer.spriteHeight(this.widgetValue);
            }
        }
        if (this.alignment == 2) {
            this.offsetX = this.horizontalAnchor.value - this.baseWidth;
        } else if (this.alignment == 1) {
            this.offsetX = this.horizontalAnchor.value - this.baseWidth / 2;
        } else {
            this.offsetX = this.horizontalAnchor.value;
        }
        this.offsetY = this.verticalAnchor.value;
    }

    protected final void setValue(final int spriteId) {
        this.updateBounds();
        // widgetValue must change before layoutAnchors runs, because layoutAnchors reads it to
        // size the box.
        this.widgetValue = spriteId;
        this.layoutAnchors();
        this.updateBounds();
    }

    protected final void draw(final Rect2 rect, final int parentAlpha) {
        if (this.isOnScreen() && this.widgetValue != 65535) {
            final int spriteWidth = TileLayer.spriteWidth(this.widgetValue);
            final int spriteHeight = TileLayer.spriteHeight(this.widgetValue);
            // Centring in the box: a box 64 wide with a sprite 48 wide puts the sprite 8 in from
            // the left, and a sprite larger than the box gets a negative offset.
            final int x = rect.origin.x + (this.baseWidth - spriteWidth) / 2;
            final int y = rect.origin.y + (this.baseHeight - spriteHeight) / 2;
            int drawAlpha;
            // The parent's fade is subtracted and the result is clamped to 0..255, so an alpha of
            // 255 under a parent alpha of 128 draws at 128.
            if ((drawAlpha = this.alpha - (255 - parentAlpha)) < 0) {
                drawAlpha = 0;
            }
            if (drawAlpha > 255) {
                drawAlpha = 255;
            }
            canvas.drawSprite(this.widgetValue, x, y, 0, drawAlpha);
        }
    }

    protected final Result loadState(final SettingsNode settingsNode) {
        final Result result;
        if ((result = super.loadState(settingsNode)).isError()) {
            return result;
        }
        this.widgetValue = settingsNode.getInt("m_value", this.widgetValue, 65535);
        return Result.OK;
    }
}
