package unnamed;

public class GdtButton extends VisualWidget {
    private boolean          pressed;
    private int[]            normalColors   = new int[3];
    private int[]            focusColors    = new int[3];
    private int[]            disabledColors = new int[3];
    private int              normalAlpha;
    private int              focusAlpha;
    private int              disabledAlpha;
    private int              fontId;
    private int              minWidth;
    private int              textHeight;
    private boolean          enabled2;

    public GdtButton(final Component parent) {
        super(parent);
        setName("gdtButton");
        this.enabled = true;
        this.pressed = false;
        this.normalColors[0] = 65535;
        this.normalColors[1] = 65535;
        this.normalColors[2] = 65535;
        this.focusColors[0] = 65535;
        this.focusColors[1] = 65535;
        this.focusColors[2] = 65535;
        this.disabledColors[0] = 65535;
        this.disabledColors[1] = 65535;
        this.disabledColors[2] = 65535;
        this.normalAlpha = 255;
        this.focusAlpha = 255;
        this.disabledAlpha = 255;
        this.minWidth = 65535;
        this.enabled2 = true;
    }

    public final Result resolveParent(final Entity entity) {
        final SpriteEntity spriteEntity = (SpriteEntity)entity;
        final Result resolveParent;
        if ((resolveParent = super.resolveParent(spriteEntity)).isError()) {
            return resolveParent;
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
        this.normalColors[0] = spriteEntity.normalSprites[0];
        this.normalColors[1] = spriteEntity.normalSprites[1];
        this.normalColors[2] = spriteEntity.normalSprites[2];
        this.focusColors[0] = spriteEntity.focusSprites[0];
        this.focusColors[1] = spriteEntity.focusSprites[1];
        this.focusColors[2] = spriteEntity.focusSprites[2];
        this.disabledColors[0] = spriteEntity.pressedSprites[0];
        this.disabledColors[1] = spriteEntity.pressedSprites[1];
        this.disabledColors[2] = spriteEntity.pressedSprites[2];
        this.normalAlpha = spriteEntity.normalAlpha;
        this.focusAlpha = spriteEntity.focusAlpha;
        this.disabledAlpha = spriteEntity.pressedAlpha;
        this.fontId = spriteEntity.fontId;
        this.minWidth = spriteEntity.textOffset;
        this.setText(spriteEntity.text);
        this.layoutAnchors();
        return Result.OK;
    }

    public final Result onSelect(final int key, final boolean navigation) {
        Result result = Result.IGNORED;
        if (navigation && key == 13) {
            this.sendClick();
            result = Result.HANDLED;
        }
        return result;
    }

    public final Result onPointer(final PointerAction pointerAction, final int n, final int n2) {
        Result k = Result.IGNORED;
        if (n >= this.offsetX && n <= this.offsetX + this.baseWidth && n2 >= this.offsetY && n2 <= this.offsetY + this.baseHeight) {
            if (pointerAction == PointerAction.ALT_DRAG || pointerAction == PointerAction.ALT_PRESS || pointerAction == PointerAction.DRAG || (pointerAction == PointerAction.PRESS && !this.isShown())) {
                this.rootWidget.select(this.gadgetId);
                k = Result.HANDLED;
            }
            if (pointerAction == PointerAction.PRESS) {
                this.pressed = true;
                this.updateBounds();
                k = Result.HANDLED;
            }
            else if (this.pressed && pointerAction == PointerAction.RELEASE) {
                this.pressed = false;
                this.updateBounds();
                this.sendClick();
                k = Result.HANDLED;
            }
            else if (this.pressed && pointerAction == PointerAction.CANCEL) {
                this.pressed = false;
                this.updateBounds();
                k = Result.HANDLED;
            }
        }
        else if (this.pressed) {
            this.pressed = false;
            this.updateBounds();
        }
        return k;
    }

    protected final void layoutAnchors() {
        super.layoutAnchors();
        this.measure();
    }

    protected final void setScrollOffset(final int n) {
        this.setText(Resources.getString(n));
    }

    protected final void setText(final String s) {
        super.setText(s);
        this.measure();
        this.updateBounds();
    }

    private void measure() {
        int baseWidth = 0;
        this.baseWidth = 0;
        this.baseHeight = 0;
        if (this.fontId != 65535 && this.text != null) {
            final Rect2 rect2;
            canvas.fitText(this.text, this.fontId, canvas.getImageWidth(), rect2 = new Rect2());
            baseWidth = rect2.size.x;
            this.textHeight = rect2.size.y;
            this.baseHeight = this.textHeight;
        }
        if (this.normalColors[0] != 65535) {
            if (this.text != null && this.text.length() > 0 && this.normalColors[1] != 65535) {
                final int spriteWidth = TileLayer.spriteWidth(this.normalColors[1]);
                // enough middle tiles to cover the whole text width
                int tiles = baseWidth / spriteWidth;
                if (spriteWidth * tiles < baseWidth) {
                    tiles++;
                }
                baseWidth = spriteWidth * tiles + TileLayer.spriteWidth(this.normalColors[0]) + TileLayer.spriteWidth(this.normalColors[2]);
            }
            else {
                final int spriteWidth2;
                if ((spriteWidth2 = TileLayer.spriteWidth(this.normalColors[0])) > baseWidth) {
                    baseWidth = spriteWidth2;
                }
            }
            if (TileLayer.spriteHeight(this.normalColors[0]) > this.baseHeight) {
                this.baseHeight = TileLayer.spriteHeight(this.normalColors[0]);
            }
        }
        if (this.minWidth != 65535 && this.minWidth > baseWidth) {
            this.baseWidth = this.minWidth;
        }
        else {
            this.baseWidth = baseWidth;
        }
        this.baseWidth += 2 * this.padding;
        this.baseHeight += 2 * this.padding;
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

    protected final void draw(final Rect2 rect2, final int n) {
        if (this.isOnScreen()) {
            int[] array = this.normalColors;
            int n2 = this.normalAlpha;
            if (this.pressed && this.focusColors[0] != 65535 && this.enabled2) {
                array = this.focusColors;
                n2 = this.focusAlpha;
            }
            else if (this.shown && this.disabledColors[0] != 65535) {
                array = this.disabledColors;
                n2 = this.disabledAlpha;
            }
            if (!this.enabled2) {
                n2 = 100;
            }
            int n3;
            if ((n3 = n2 - (255 - n)) < 0) {
                n3 = 0;
            }
            if (n3 > 255) {
                n3 = 255;
            }
            if (array[0] != 65535) {
                final int n4 = rect2.origin.x + this.padding;
                canvas.drawSprite(array[0], n4, rect2.origin.y + this.padding, 0, n3);
                if (this.text != null && this.text.length() > 0 && array[2] != 65535) {
                    final int n5 = rect2.origin.x + rect2.size.x - (TileLayer.spriteWidth(array[2]) + this.padding);
                    final int spriteWidth = TileLayer.spriteWidth(array[1]);
                    final int spriteHeight = TileLayer.spriteHeight(array[1]);
                    canvas.setClipBounds(n4, rect2.origin.y + this.padding, n5 - n4, spriteHeight);
                    for (int i = n4 + TileLayer.spriteWidth(array[0]); i < n5 && spriteWidth > 0; i += spriteWidth) {
                        canvas.drawSprite(array[1], i, rect2.origin.y + this.padding, 0, n3);
                    }
                    canvas.resetClip();
                    canvas.drawSprite(array[2], n5, rect2.origin.y + this.padding, 0, n3);
                }
            }
            if (this.text != null && this.text.length() > 0) {
                final int n6 = rect2.origin.y + (rect2.size.y - this.textHeight) / 2;
                canvas.drawTextFont(this.text, this.fontId, rect2.origin.x, n6, rect2.size.x, 1, 0, n3);
            }
        }
    }

    protected final void drawHighlight(final Rect2 rect2, final int n) {
        if (this.disabledColors[0] == 65535) {
            super.drawHighlight(rect2, n);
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

    protected final Result loadState(final SettingsNode settingsNode) {
        final Result loadState;
        if ((loadState = super.loadState(settingsNode)).isError()) {
            return loadState;
        }
        this.text = settingsNode.getString("m_text", this.text, (String)null);
        this.minWidth = settingsNode.getInt("m_origWidth", this.minWidth, 0);
        return Result.OK;
    }
}
