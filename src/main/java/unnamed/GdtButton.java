/*
 * Push button widget that sizes itself from its text and a three-piece sprite set, and reports
 * clicks to its parent widget. resolveParent copies layout, sprite and font settings from a
 * SpriteEntity. setText and layoutAnchors both run measure, which computes baseWidth and
 * baseHeight and the offset from the anchors and the alignment. Pointer input and key selection
 * share sendClick, which posts a PointEvent carrying the gadget id. The pressed flag is set on a
 * press and cleared on release, on cancel or on leaving the bounds, and it decides which sprite
 * set draw uses.
 */
package unnamed;

public class GdtButton extends VisualWidget {
    /**
     * Set by a press inside the bounds and cleared before any click is sent, so a click needs both
     * the press and the release inside the button.
     */
    private boolean          pressed;
    /**
     * Each state has three pieces, as draw uses them: [0] is the left piece, [1] is the middle
     * tile repeated across the text and [2] is the right piece. A value of 65535 in [0] means the
     * state has no sprites, and draw falls back to another set.
     */
    private int[]            normalSprites  = new int[3];
    private int[]            pressedSprites = new int[3];
    private int[]            focusSprites   = new int[3];
    private int              normalAlpha;
    private int              pressedAlpha;
    private int              focusAlpha;
    private int              fontId;
    /**
     * Lower bound on the content width, ignored while it is 65535; loadState restores it from
     * "m_origWidth".
     */
    private int              minWidth;
    private int              textHeight;
    /**
     * When false, draw keeps the normal or focus sprites even while pressed and draws everything
     * at alpha 100; isEnabledState reports this flag.
     */
    private boolean          enabled2;

    public GdtButton(final Component parent) {
        super(parent);
        setName("gdtButton");
        this.enabled = true;
        this.pressed = false;
        this.normalSprites[0] = 65535;
        this.normalSprites[1] = 65535;
        this.normalSprites[2] = 65535;
        this.pressedSprites[0] = 65535;
        this.pressedSprites[1] = 65535;
        this.pressedSprites[2] = 65535;
        this.focusSprites[0] = 65535;
        this.focusSprites[1] = 65535;
        this.focusSprites[2] = 65535;
        this.normalAlpha = 255;
        this.pressedAlpha = 255;
        this.focusAlpha = 255;
        this.minWidth = 65535;
        this.enabled2 = true;
    }

    public final Result resolveParent(final Entity entity) {
        final SpriteEntity spriteEntity = (SpriteEntity)entity;
        final Result result;
        if ((result = super.resolveParent(spriteEntity)).isError()) {
            return result;
        }
        this.gadgetId = spriteEntity.gadgetId;
        this.horizontalAnchor = spriteEntity.horizontalAnchor;
        this.verticalAnchor = spriteEntity.verticalAnchor;
        this.alignment = spriteEntity.align;
        this.padding = spriteEntity.y;
        this.highlightColor = spriteEntity.width;
        this.highlightAlpha = spriteEntity.height;
        this.margins[0] = spriteEntity.neighbours[0];
        this.margins[1] = spriteEntity.neighbours[1];
        this.margins[2] = spriteEntity.neighbours[2];
        this.margins[3] = spriteEntity.neighbours[3];
        this.normalSprites[0] = spriteEntity.normalSprites[0];
        this.normalSprites[1] = spriteEntity.normalSprites[1];
        this.normalSprites[2] = spriteEntity.normalSprites[2];
        this.pressedSprites[0] = spriteEntity.focusSprites[0];
        this.pressedSprites[1] = spriteEntity.focusSprites[1];
        this.pressedSprites[2] = spriteEntity.focusSprites[2];
        this.focusSprites[0] = spriteEntity.pressedSprites[0];
        this.focusSprites[1] = spriteEntity.pressedSprites[1];
        this.focusSprites[2] = spriteEntity.pressedSprites[2];
        this.normalAlpha = spriteEntity.normalAlpha;
        this.pressedAlpha = spriteEntity.focusAlpha;
        this.focusAlpha = spriteEntity.pressedAlpha;
        this.fontId = spriteEntity.fontId;
        this.minWidth = spriteEntity.textOffset;
        this.setText(spriteEntity.text);
        // layoutAnchors runs after setText, so the last measure uses the anchors resolved by the
        // superclass.
        this.layoutAnchors();
        return Result.OK;
    }

    public final Result onSelect(final int key, final boolean navigation) {
        Result result = Result.IGNORED;
        // Only key code 13 during navigation counts as a click; every other key returns IGNORED.
        if (navigation && key == 13) {
            this.sendClick();
            result = Result.HANDLED;
        }
        return result;
    }

    public final Result onPointer(final PointerAction pointerAction, final int x, final int y) {
        Result result = Result.IGNORED;
        // The hit test includes both edges, so a point at offsetX + baseWidth still counts as
        // inside.
        if (x >= this.offsetX && x <= this.offsetX + this.baseWidth && y >= this.offsetY && y <= this.offsetY + this.baseHeight) {
            // Drags, and a press on an unfocused button, select this gadget first; the press is
            // still recorded by the branch below.
            if (pointerAction == PointerAction.ALT_DRAG || pointerAction == PointerAction.ALT_PRESS || pointerAction == PointerAction.DRAG || (pointerAction == PointerAction.PRESS && !this.isFocused())) {
                this.rootWidget.select(this.gadgetId);
                result = Result.HANDLED;
            }
            if (pointerAction == PointerAction.PRESS) {
                this.pressed = true;
                this.updateBounds();
                result = Result.HANDLED;
            }
            else if (this.pressed && pointerAction == PointerAction.RELEASE) {
                this.pressed = false;
                this.updateBounds();
                this.sendClick();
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

    protected final void setValue(final int stringId) {
        this.setText(Resources.getString(stringId));
    }

    protected final void setText(final String s) {
        super.setText(s);
        this.measure();
        this.updateBounds();
    }

    /**
     * Width is the text width rounded up to whole middle tiles plus both end pieces. With no text
     * or no middle tile it is the larger of the text width and the left piece. It is then raised
     * to minWidth and padded on both sides. Height is the taller of the text and the left piece,
     * plus padding.
     */
    private void measure() {
        int baseWidth = 0;
        this.baseWidth = 0;
        this.baseHeight = 0;
        if (this.fontId != 65535 && this.text != null) {
            final Rect2 rect2;
            // Text is fitted against the full canvas image width, so the button grows with its
            // text instead of wrapping to a parent width.
            canvas.fitText(this.text, this.fontId, canvas.getImageWidth(), rect2 = new Rect2());
            baseWidth = rect2.size.x;
            this.textHeight = rect2.size.y;
            this.baseHeight = this.textHeight;
        }
        if (this.normalSprites[0] != 65535) {
            if (this.text != null && this.text.length() > 0 && this.normalSprites[1] != 65535) {
                final int spriteWidth = TileLayer.spriteWidth(this.normalSprites[1]);
                // enough middle tiles to cover the whole text width
                int tiles = baseWidth / spriteWidth;
                // Rounds up: text 50 wide with 16-wide tiles gives 3 tiles (48), which becomes 4.
                // With 8-wide end pieces the width is then 64 + 8 + 8 = 80.
                if (spriteWidth * tiles < baseWidth) {
                    tiles++;
                }
                baseWidth = spriteWidth * tiles + TileLayer.spriteWidth(this.normalSprites[0]) + TileLayer.spriteWidth(this.normalSprites[2]);
            }
            else {
                final int spriteWidth2;
                if ((spriteWidth2 = TileLayer.spriteWidth(this.normalSprites[0])) > baseWidth) {
                    baseWidth = spriteWidth2;
                }
            }
            if (TileLayer.spriteHeight(this.normalSprites[0]) > this.baseHeight) {
                this.baseHeight = TileLayer.spriteHeight(this.normalSprites[0]);
            }
        }
        if (this.minWidth != 65535 && this.minWidth > baseWidth) {
            this.baseWidth = this.minWidth;
        }
        else {
            this.baseWidth = baseWidth;
        }
        // Padding applies on both sides, so a padding of 4 adds 8 to each dimension.
        this.baseWidth += 2 * this.padding;
        this.baseHeight += 2 * this.padding;
        // Alignment 2 puts the right edge on the anchor, 1 centres the button on it, and any other
        // value puts the left edge there.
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

    protected final void draw(final Rect2 rect, final int parentAlpha) {
        if (this.isOnScreen()) {
            int[] sprites = this.normalSprites;
            int baseAlpha = this.normalAlpha;
            // A pressed state wins over focus, and each one applies only when its sprite set has a
            // first piece.
            if (this.pressed && this.pressedSprites[0] != 65535 && this.enabled2) {
                sprites = this.pressedSprites;
                baseAlpha = this.pressedAlpha;
            }
            else if (this.focused && this.focusSprites[0] != 65535) {
                sprites = this.focusSprites;
                baseAlpha = this.focusAlpha;
            }
            if (!this.enabled2) {
                baseAlpha = 100;
            }
            int alpha;
            // The parent's fade is subtracted from the state alpha and the result is clamped to
            // 0..255. A state alpha of 200 under a parent alpha of 155 draws at 100.
            if ((alpha = baseAlpha - (255 - parentAlpha)) < 0) {
                alpha = 0;
            }
            if (alpha > 255) {
                alpha = 255;
            }
            if (sprites[0] != 65535) {
                final int leftX = rect.origin.x + this.padding;
                canvas.drawSprite(sprites[0], leftX, rect.origin.y + this.padding, 0, alpha);
                if (this.text != null && this.text.length() > 0 && sprites[2] != 65535) {
                    final int rightX = rect.origin.x + rect.size.x - (TileLayer.spriteWidth(sprites[2]) + this.padding);
                    final int spriteWidth = TileLayer.spriteWidth(sprites[1]);
                    final int spriteHeight = TileLayer.spriteHeight(sprites[1]);
                    // The clip spans from the left edge to the right piece, so the last middle
                    // tile is cut off there instead of drawing under the right piece.
                    canvas.setClipBounds(leftX, rect.origin.y + this.padding, rightX - leftX, spriteHeight);
                    // The spriteWidth > 0 check prevents an endless loop when the middle tile has
                    // zero width.
                    for (int i = leftX + TileLayer.spriteWidth(sprites[0]); i < rightX && spriteWidth > 0; i += spriteWidth) {
                        canvas.drawSprite(sprites[1], i, rect.origin.y + this.padding, 0, alpha);
                    }
                    canvas.resetClip();
                    canvas.drawSprite(sprites[2], rightX, rect.origin.y + this.padding, 0, alpha);
                }
            }
            if (this.text != null && this.text.length() > 0) {
                // The text is centred vertically using the textHeight that measure stored.
                final int textY = rect.origin.y + (rect.size.y - this.textHeight) / 2;
                canvas.drawTextFont(this.text, this.fontId, rect.origin.x, textY, rect.size.x, 1, 0, alpha);
            }
        }
    }

    protected final void drawHighlight(final Rect2 rect, final int flags) {
        // When focus sprites exist, draw shows focus by swapping sprites, so the default highlight
        // is drawn only when there are none.
        if (this.focusSprites[0] == 65535) {
            super.drawHighlight(rect, flags);
        }
    }

    public final boolean isEnabledState() {
        return this.enabled2;
    }

    private void sendClick() {
        final PointEvent pointEvent = new PointEvent();
        pointEvent.gadgetType = 1;
        pointEvent.gadgetId = this.gadgetId;
        this.parentWidget.sendEvent(pointEvent);
    }

    /**
     * The text is written to the field directly, so measure does not run here.
     */
    protected final Result loadState(final SettingsNode settingsNode) {
        final Result result;
        if ((result = super.loadState(settingsNode)).isError()) {
            return result;
        }
        this.text = settingsNode.getString("m_text", this.text, null);
        this.minWidth = settingsNode.getInt("m_origWidth", this.minWidth, 0);
        return Result.OK;
    }
}
