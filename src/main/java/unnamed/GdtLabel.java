/*
 * Text label that wraps its text to its width and centres the block vertically in its rect.
 * resolveParent takes position, alignment, size and font from a TextEntity; for any other entity
 * only the superclass step runs. setText and layoutAnchors both run measure. measure turns the
 * fixed size, or the room in the parent when a size is 65535, into baseWidth and baseHeight, and
 * places the label by alignment.
 */
package unnamed;

public class GdtLabel extends VisualWidget
{
    /**
     * Sizes come from the entity, and 65535 means measure derives them from the parent. A fixed
     * height also decides whether the label shrinks to fit its text.
     */
    private int fixedWidth;
    private int fixedHeight;
    private int textHeight;
    private int fontId;

    public GdtLabel(final Component component) {
        super(component);
        this.fixedWidth = 0;
        this.fixedHeight = 0;
        this.textHeight = 0;
        this.fontId = 65535;
        this.setName("gdtLbl");
    }

    public final Result resolveParent(final Entity entity) {
        // Other entity types get only the superclass resolve and keep the constructor defaults.
        if (!(entity instanceof TextEntity)) {
            final Result result;
            if ((result = super.resolveParent(entity)).isError()) {
                return result;
            }
            return Result.OK;
        }
        else {
            final TextEntity textEntity = (TextEntity)entity;
            final Result result;
            if ((result = super.resolveParent(textEntity)).isError()) {
                return result;
            }
            this.gadgetId = textEntity.gadgetId;
            this.horizontalAnchor = textEntity.horizontalAnchor;
            this.verticalAnchor = textEntity.verticalAnchor;
            this.alignment = textEntity.align;
            this.fixedWidth = textEntity.textWidth;
            this.fixedHeight = textEntity.textHeight;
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

    protected final void setValue(final int stringId) {
        this.setText(Resources.getString(stringId));
    }

    protected final void setText(final String s) {
        this.updateBounds();
        super.setText(s);
        this.measure();
        this.updateBounds();
    }

    protected final void draw(final Rect2 rect, final int alpha) {
        if (this.text != null && this.text.length() > 0) {
            int lineY = rect.origin.y + (rect.size.y - this.textHeight) / 2;
            final int length = this.text.length();
            int start = 0;
            int count;
            // Wraps at the rect width. The loop ends when measureLine returns 0 or less, and stops
            // once lineY passes the bottom of the rect.
            while ((count = canvas.measureLine(this.text, start, rect.size.x, this.fontId)) > 0) {
                final String substring = this.text.substring(start, start + count);
                canvas.drawTextFont(substring, this.fontId, rect.origin.x, lineY, rect.size.x, this.alignment, 0, alpha);
                lineY += canvas.fontLeading(this.fontId);
                if (lineY > rect.origin.y + rect.size.y) {
                    break;
                }
                start += count;
                while (start < length) {
                    final char ch;
                    if ((ch = this.text.charAt(start)) != ' ' && ch != '\t') {
                        break;
                    }
                    ++start;
                }
                // After the trailing spaces and tabs, one newline is also consumed so the next
                // line does not start with it.
                if (start < length && this.text.charAt(start) == '\n') {
                    ++start;
                }
            }
        }
    }

    private void measure() {
        this.baseWidth = this.fixedWidth;
        this.baseHeight = this.fixedHeight;
        if (this.baseHeight == 65535) {
            final Rect2 rect2 = new Rect2();
            this.parentWidget.getBounds(rect2);
            // A parent with zero height or with auto height gives 32767, which leaves the text
            // height effectively unlimited.
            if (rect2.size.y == 0 || this.parentWidget.hasAutoHeight()) {
                this.baseHeight = 32767;
            }
            else {
                // Otherwise the label may use the parent height below its anchor: a parent 240
                // high with an anchor at 40 gives 200.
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
            // A centred label extends both ways from the anchor, so the room is doubled: an anchor
            // at 100 in a parent 320 wide gives 200.
            if (this.alignment == 1) {
                this.baseWidth <<= 1;
            }
        }
        if (this.text != null && this.text.length() > 0) {
            final Rect2 rect4;
            canvas.fitText(this.text, this.fontId, this.baseWidth, rect4 = new Rect2());
            // The width always shrinks to the fitted text, even when a fixed width was given.
            this.baseWidth = rect4.size.x;
            this.textHeight = rect4.size.y;
        }
        else {
            // Empty or null text gives zero height, even when a fixed height was given.
            final int n = 0;
            this.textHeight = n;
            this.baseHeight = n;
        }
        if (this.textHeight > this.baseHeight) {
            this.textHeight = this.baseHeight;
        }
        // Without a fixed height the label is exactly as tall as its text, capped by the limit
        // above; with one, it keeps the height set earlier.
        if (this.fixedHeight == 65535) {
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
        final Result result;
        if ((result = super.loadState(settingsNode)).isError()) {
            return result;
        }
        this.text = settingsNode.getString("m_text", this.text, null);
        return Result.OK;
    }
}
