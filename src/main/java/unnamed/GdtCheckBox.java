/*
 * Check box widget made of one box sprite, chosen by widgetValue, with a block of wrapped text
 * beside it. resolveParent copies its settings from a LabelEntity. measure, run from setText and
 * layoutAnchors, works out the text width used for wrapping, the overall size, and the box and
 * text offsets that draw reads. Key selection, and a press then release inside the bounds, both
 * call toggle. toggle either flips the value or, when groupId is set, asks the parent to select
 * this gadget within the group, and then sends a ValueEvent.
 */
package unnamed;

public class GdtCheckBox extends VisualWidget
{
    private boolean pressed;
    /**
     * Width given to the text, counting the box and the gap; 65535 means measure derives it from
     * the room left in the parent.
     */
    private int fixedTextWidth;
    /**
     * Caps the text height and, when it is not 65535, is the starting height before the text is
     * measured.
     */
    private int maxHeight;
    /**
     * Index 0 is drawn while widgetValue is 0, and index 1 for any other value.
     */
    private int[] boxSprites;
    private int[] focusSprites;
    private int normalAlpha;
    private int focusAlpha;
    private int fontId;
    /**
     * Horizontal space between the box and the text.
     */
    private int gap;
    /**
     * These offsets lie inside the widget rect; measure computes them and draw reads them, and
     * textWidth is also the wrap width.
     */
    private int textX;
    private int textY;
    private int textWidth;
    private int textHeight;
    private int boxX;
    private int boxY;

    public GdtCheckBox(final Component component) {
        super(component);
        this.boxSprites = new int[2];
        this.focusSprites = new int[2];
        this.setName("gdtChkBox");
        this.enabled = true;
        this.pressed = false;
        this.fixedTextWidth = 65535;
        this.maxHeight = 65535;
        this.boxSprites[0] = 65535;
        this.boxSprites[1] = 65535;
        this.focusSprites[0] = 65535;
        this.focusSprites[1] = 65535;
        this.normalAlpha = 255;
        this.focusAlpha = 255;
        this.gap = 0;
        this.textX = 0;
        this.textY = 0;
        this.boxX = 0;
        this.boxY = 0;
        this.groupId = 65535;
        this.fontId = 65535;
    }

    public final Result resolveParent(final Entity entity) {
        final LabelEntity labelEntity = (LabelEntity)entity;
        final Result result;
        if ((result = super.resolveParent(labelEntity)).isError()) {
            return result;
        }
        this.gadgetId = labelEntity.gadgetId;
        this.horizontalAnchor = labelEntity.horizontalAnchor;
        this.verticalAnchor = labelEntity.verticalAnchor;
        this.alignment = labelEntity.align;
        this.padding = labelEntity.y;
        this.highlightColor = labelEntity.width;
        this.highlightAlpha = labelEntity.height;
        this.margins[0] = labelEntity.neighbours[0];
        this.margins[1] = labelEntity.neighbours[1];
        this.margins[2] = labelEntity.neighbours[2];
        this.margins[3] = labelEntity.neighbours[3];
        this.fixedTextWidth = labelEntity.textWidth;
        this.maxHeight = labelEntity.textHeight;
        this.boxSprites[0] = labelEntity.normalSprites[0];
        this.boxSprites[1] = labelEntity.normalSprites[1];
        this.focusSprites[0] = labelEntity.focusSprites[0];
        this.focusSprites[1] = labelEntity.focusSprites[1];
        this.normalAlpha = labelEntity.normalAlpha;
        this.focusAlpha = labelEntity.focusAlpha;
        this.fontId = labelEntity.fontId;
        this.groupId = labelEntity.groupId;
        this.gap = labelEntity.spacing;
        this.widgetValue = labelEntity.checked;
        this.setText(labelEntity.text);
        this.layoutAnchors();
        return Result.OK;
    }

    public final Result onSelect(final int key, final boolean navigation) {
        Result result = Result.IGNORED;
        // Key code 13 during navigation toggles; every other key returns IGNORED.
        if (navigation && key == 13) {
            this.toggle();
            result = Result.HANDLED;
        }
        return result;
    }

    public final Result onPointer(final PointerAction pointerAction, final int x, final int y) {
        Result result = Result.IGNORED;
        if (x >= this.offsetX && x <= this.offsetX + this.baseWidth && y >= this.offsetY && y <= this.offsetY + this.baseHeight) {
            // Unlike the button, selecting here also calls updateBounds straight away.
            if (pointerAction == PointerAction.ALT_DRAG || pointerAction == PointerAction.ALT_PRESS || pointerAction == PointerAction.DRAG || (pointerAction == PointerAction.PRESS && !this.isFocused())) {
                this.rootWidget.select(this.gadgetId);
                this.updateBounds();
                result = Result.HANDLED;
            }
            if (pointerAction == PointerAction.PRESS) {
                this.pressed = true;
                this.updateBounds();
                result = Result.HANDLED;
            }
            else if (this.pressed && pointerAction == PointerAction.RELEASE) {
                // Toggling waits for the release, and happens only if the press started inside;
                // leaving the bounds while pressed cancels it.
                this.pressed = false;
                this.updateBounds();
                this.toggle();
                result = Result.HANDLED;
            }
            else if (this.pressed && pointerAction == PointerAction.CANCEL) {
                this.pressed = false;
                this.updateBounds();
                result = Result.HANDLED;
            }
        }
        else if (this.pressed) {
            this.pressed = false;
            this.updateBounds();
        }
        return result;
    }

    protected final void layoutAnchors() {
        super.layoutAnchors();
        this.measure();
    }

    protected final void setText(final String s) {
        super.setText(s);
        this.measure();
        this.updateBounds();
    }

    private void measure() {
        this.updateBounds();
        // Width starts from the box sprite. Height starts from maxHeight when it is set, and from
        // the box sprite otherwise.
        this.baseWidth = TileLayer.spriteWidth(this.boxSprites[0]);
        this.baseHeight = this.maxHeight;
        this.boxX = this.padding;
        if (this.baseHeight == 65535) {
            this.baseHeight = TileLayer.spriteHeight(this.boxSprites[0]);
        }
        this.textWidth = 0;
        this.textHeight = 0;
        if (this.text != null && this.text.length() > 0) {
            final Rect2 rect2 = new Rect2(0, 0, 0, 0);
            this.textWidth = this.fixedTextWidth;
            if (this.textWidth == 65535) {
                // no fixed width: use the room left in the parent on the anchored side
                final Rect2 rect3;
                this.parentWidget.getBounds(rect3 = new Rect2());
                // Room for the text: left-aligned widgets, and centred ones anchored in the right
                // half, get the distance from the anchor to the parent's right edge. The rest get
                // the anchor value itself.
                if (this.alignment != 2 && (this.alignment != 1 || this.horizontalAnchor.value >= rect3.size.x / 2)) {
                    this.textWidth = rect3.size.x - this.horizontalAnchor.value;
                }
                else {
                    this.textWidth = this.horizontalAnchor.value;
                }
                // Example: in a parent 320 wide, with the anchor at 100 and left alignment, the
                // room is 220. Subtracting a 16-wide box and a gap of 4 leaves 200 for fitting.
                // The final textWidth is the fitted width plus the font spacing.
                this.textWidth -= TileLayer.spriteWidth(this.boxSprites[0]) + this.gap;
                canvas.fitText(this.text, this.fontId, this.textWidth, rect2);
                this.textWidth = rect2.size.x + this.resources.getFont(this.fontId).getSpacing();
                this.textHeight = rect2.size.y;
            }
            else {
                // With a fixed width, textWidth stays at that width minus the box and gap, not at
                // the fitted width, so draw wraps to this value.
                this.textWidth -= TileLayer.spriteWidth(this.boxSprites[0]) + this.gap;
                canvas.fitText(this.text, this.fontId, this.textWidth, rect2);
                this.textHeight = rect2.size.y;
            }
            this.textHeight = rect2.size.y;
            if (this.maxHeight != 65535 && this.textHeight > this.maxHeight) {
                this.textHeight = this.maxHeight;
            }
            if (this.textHeight > this.baseHeight) {
                this.baseHeight = this.textHeight;
            }
            // textX includes boxX, which is the padding, so the text starts right after the box
            // and the gap.
            this.textX = TileLayer.spriteWidth(this.boxSprites[0]) + this.gap + this.boxX;
            this.baseWidth = TileLayer.spriteWidth(this.boxSprites[0]) + this.gap + this.textWidth;
        }
        this.baseWidth += 2 * this.padding;
        this.baseHeight += 2 * this.padding;
        // Box and text are each centred vertically: a widget 40 high with a box 16 high gives a
        // boxY of 12.
        this.boxY = (this.baseHeight - TileLayer.spriteHeight(this.boxSprites[0])) / 2;
        this.textY = (this.baseHeight - this.textHeight) / 2;
        switch (this.alignment) {
            case 1: {
                this.offsetX = this.horizontalAnchor.value - this.baseWidth / 2;
                break;
            }
            case 2: {
                this.offsetX = this.horizontalAnchor.value - this.baseWidth;
                break;
            }
            default: {
                this.offsetX = this.horizontalAnchor.value;
                break;
            }
        }
        this.offsetY = this.verticalAnchor.value;
        this.updateBounds();
    }

    protected final void draw(final Rect2 rect, final int parentAlpha) {
        final int state = (this.widgetValue == 0) ? 0 : 1;
        int[] sprites = this.boxSprites;
        int baseAlpha = this.normalAlpha;
        if (this.focused && this.focusSprites[0] != 65535) {
            sprites = this.focusSprites;
            baseAlpha = this.focusAlpha;
        }
        int alpha;
        // The state alpha, less the parent's fade, is clamped to 0..255.
        if ((alpha = baseAlpha - (255 - parentAlpha)) < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        canvas.drawSprite(sprites[state], rect.origin.x + this.boxX, rect.origin.y + this.boxY, 0, alpha);
        if (this.text != null && this.text.length() > 0) {
            int lineY = rect.origin.y + this.textY;
            final int length = this.text.length();
            int start = 0;
            int count;
            // Draws one wrapped line per pass. measureLine gives how many characters fit in
            // textWidth from start, and the loop ends when it returns 0 or less.
            while ((count = canvas.measureLine(this.text, start, this.textWidth, this.fontId)) > 0) {
                final String substring = this.text.substring(start, start + count);
                canvas.drawTextFont(substring, this.fontId, rect.origin.x + this.textX, lineY, this.textWidth, 0, 0, alpha);
                lineY += canvas.fontLeading(this.fontId);
                // Stops once the next line would start below the rect, so text taller than the
                // widget is cut off.
                if (lineY > rect.origin.y + rect.size.y) {
                    break;
                }
                start += count;
                // Spaces and tabs at a line break are skipped so the next line does not begin with
                // them.
                while (start < length) {
                    final char ch;
                    if ((ch = this.text.charAt(start)) != ' ' && ch != '\t') {
                        break;
                    }
                    ++start;
                }
            }
        }
    }

    final void drawHighlight(final Rect2 rect, final int flags) {
        // The default highlight is drawn only when no focus sprites exist to show focus.
        if (this.focusSprites[0] == 65535) {
            super.drawHighlight(rect, flags);
        }
    }

    private void toggle() {
        // In a group, toggle acts only when the box is unchecked, so clicking a checked member
        // leaves it checked; the event is still sent.
        if (this.groupId != 65535) {
            if (this.widgetValue == 0) {
                this.parentWidget.selectInGroup(this.groupId, this.gadgetId);
                this.updateBounds();
            }
        }
        else {
            this.widgetValue = ((this.widgetValue == 0) ? 1 : 0);
            this.updateBounds();
        }
        // The event carries widgetValue as it stands after the flip or the group call.
        final ValueEvent valueEvent = new ValueEvent();
        valueEvent.gadgetType = 4;
        valueEvent.gadgetId = this.gadgetId;
        valueEvent.value = this.widgetValue;
        this.parentWidget.sendEvent(valueEvent);
    }

    protected final Result loadState(final SettingsNode settingsNode) {
        final Result result;
        if ((result = super.loadState(settingsNode)).isError()) {
            return result;
        }
        this.text = settingsNode.getString("m_text", this.text, null);
        // Restores the checked value along with the text; neither one triggers measure here.
        this.widgetValue = settingsNode.getInt("m_value", this.widgetValue, 0);
        return Result.OK;
    }
}
