package unnamed;

public class GdtLabel extends VisualWidget
{
    private int textX;
    private int textY;
    private int textHeight;
    private int fontId;

    public GdtLabel(final Component component) {
        super(component);
        this.textX = 0;
        this.textY = 0;
        this.textHeight = 0;
        this.fontId = 65535;
        this.setName("gdtLbl");
    }

    public final Result resolveParent(final Entity entity) {
        if (!(entity instanceof TextEntity)) {
            final Result resolveParent;
            if ((resolveParent = super.resolveParent(entity)).isError()) {
                return resolveParent;
            }
            return Result.OK;
        }
        else {
            final TextEntity textEntity = (TextEntity)entity;
            final Result resolveParent2;
            if ((resolveParent2 = super.resolveParent(textEntity)).isError()) {
                return resolveParent2;
            }
            this.gadgetId = textEntity.gadgetId;
            this.horizontalAnchor = textEntity.horizontalAnchor;
            this.verticalAnchor = textEntity.verticalAnchor;
            this.alignment = textEntity.align;
            this.textX = textEntity.textWidth;
            this.textY = textEntity.textHeight;
            this.fontId = textEntity.fontId;
            this.setText(textEntity.text);
            this.layoutAnchors();
            return Result.OK;
        }
    }

    protected final void layoutAnchors() {
        super.layoutAnchors();
        this.measure();
    }

    protected final void setScrollOffset(final int n) {
        this.setText(Resources.getString(n));
    }

    protected final void setText(final String s) {
        this.updateBounds();
        super.setText(s);
        this.measure();
        this.updateBounds();
    }

    protected final void draw(final Rect2 rect2, final int n) {
        if (this.text != null && this.text.length() > 0) {
            int n2 = rect2.origin.y + (rect2.size.y - this.textHeight) / 2;
            final int length = this.text.length();
            int n3 = 0;
            int n4;
            while ((n4 = canvas.measureLine(this.text, n3, rect2.size.x, this.fontId)) > 0) {
                final String substring = this.text.substring(n3, n3 + n4);
                canvas.drawTextFont(substring, this.fontId, rect2.origin.x, n2, rect2.size.x, this.alignment, 0, n);
                n2 += canvas.fontLeading(this.fontId);
                if (n2 > rect2.origin.y + rect2.size.y) {
                    break;
                }
                n3 += n4;
                while (n3 < length) {
                    final char char1;
                    if ((char1 = this.text.charAt(n3)) != ' ' && char1 != '\t') {
                        break;
                    }
                    ++n3;
                }
                if (n3 < length && this.text.charAt(n3) == '\n') {
                    ++n3;
                }
            }
        }
    }

    private void measure() {
        this.baseWidth = this.textX;
        this.baseHeight = this.textY;
        if (this.baseHeight == 65535) {
            final Rect2 rect2 = new Rect2();
            this.parentWidget.getBounds(rect2);
            if (rect2.size.y == 0 || this.parentWidget.hasAutoHeight()) {
                this.baseHeight = 32767;
            }
            else {
                this.baseHeight = rect2.size.y - this.verticalAnchor.value;
            }
        }
        if (this.baseWidth == 65535) {
            final Rect2 rect3 = new Rect2();
            this.parentWidget.getBounds(rect3);
            if (this.alignment != 2 && (this.alignment != 1 || this.horizontalAnchor.value >= rect3.size.x / 2)) {
                this.baseWidth = rect3.size.x - this.horizontalAnchor.value;
            }
            else {
                this.baseWidth = this.horizontalAnchor.value;
            }
            if (this.alignment == 1) {
                this.baseWidth <<= 1;
            }
        }
        if (this.text != null && this.text.length() > 0) {
            final Rect2 rect4;
            canvas.fitText(this.text, this.fontId, this.baseWidth, rect4 = new Rect2());
            this.baseWidth = rect4.size.x;
            this.textHeight = rect4.size.y;
        }
        else {
            final int n = 0;
            this.textHeight = n;
            this.baseHeight = n;
        }
        if (this.textHeight > this.baseHeight) {
            this.textHeight = this.baseHeight;
        }
        if (this.textY == 65535) {
            this.baseHeight = this.textHeight;
        }
        if (this.alignment == 2) {
            this.offsetX = this.horizontalAnchor.value - this.baseWidth;
        }
        else if (this.alignment == 1) {
            this.offsetX = this.horizontalAnchor.value - this.baseWidth / 2;
        }
        else {
            this.offsetX = this.horizontalAnchor.value;
        }
        this.offsetY = this.verticalAnchor.value;
    }

    protected final Result loadState(final SettingsNode settingsNode) {
        final Result loadState;
        if ((loadState = super.loadState(settingsNode)).isError()) {
            return loadState;
        }
        this.text = settingsNode.getString("m_text", this.text, null);
        return Result.OK;
    }
}
