package unnamed;

public class GdtGraphic extends VisualWidget {
    private int imageWidth;
    private int imageHeight;
    private int alpha;

    public GdtGraphic(final Component component) {
        super(component);
        this.setName("gdtGrphc");
        final int scrollOffset = 65535;
        this.scrollOffset = scrollOffset;
        final int n = scrollOffset;
        this.imageWidth = n;
        this.imageHeight = n;
        this.alpha = 255;
    }

    public final Result resolveParent(final Entity entity) {
        final RectEntity rectEntity = (RectEntity) entity;
        Result resolveParent;
        if ((resolveParent = super.resolveParent(rectEntity)).isError()) {
            return resolveParent;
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
        this.scrollOffset = rectEntity.spriteId;
        this.alpha = rectEntity.alpha;
        this.imageWidth = rectEntity.drawWidth;
        this.imageHeight = rectEntity.drawHeight;
        this.layoutAnchors();
        return Result.OK;
    }

    protected final void layoutAnchors() {
        super.layoutAnchors();
        if (this.scrollOffset != 65535) {
            if ((this.baseWidth = this.imageWidth) == 65535) {
                this.baseWidth = TileLayer.spriteWidth(this.scrollOffset);
            }
            if ((this.baseHeight = this.imageHeight) == 65535) {
                this.baseHeight = TileLayer.spriteHeight(this.scrollOffset);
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

    protected final void setScrollOffset(final int n) {
        this.updateBounds();
        final int scrollOffset = n;
        this.scrollOffset = scrollOffset;
        this.layoutAnchors();
        this.updateBounds();
    }

    protected final void draw(final Rect2 rect2, final int n) {
        if (this.isOnScreen() && this.scrollOffset != 65535) {
            final int spriteWidth = TileLayer.spriteWidth(this.scrollOffset);
            final int spriteHeight = TileLayer.spriteHeight(this.scrollOffset);
            final int n2 = rect2.origin.x + (this.baseWidth - spriteWidth) / 2;
            final int n3 = rect2.origin.y + (this.baseHeight - spriteHeight) / 2;
            int n4;
            if ((n4 = this.alpha - (255 - n)) < 0) {
                n4 = 0;
            }
            if (n4 > 255) {
                n4 = 255;
            }
            canvas.drawSprite(this.scrollOffset, n2, n3, 0, n4);
        }
    }

    protected final Result loadState(final SettingsNode settingsNode) {
        final Result loadState;
        if ((loadState = super.loadState(settingsNode)).isError()) {
            return loadState;
        }
        this.scrollOffset = settingsNode.getInt("m_value", this.scrollOffset, 65535);
        return Result.OK;
    }
}
