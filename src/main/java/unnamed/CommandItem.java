package unnamed;

/**
 * Internal definition of one command bar item (left or right).
 * This is not a standalone widget; it is created and managed by the
 * parent {@link CommandBar}.
 */
final class CommandItem
{
    /** The command bar that owns this item. */
    CommandBar owner;

    /** Whether this item is enabled. */
    boolean enabled;

    /** Interaction state. */
    int state;

    /** String id of the label, used when label is null; 65535 for none. */
    int labelId;

    /** Display text. */
    String label;

    /** Command identifier. */
    int commandId;

    /** Flags; bit 1 marks the item performed on release of key 0xE005. */
    int flags;

    /** Image ID drawn while the item is held, or 65535 if none. */
    int pressedImageId;

    /** Image ID, or 65535 if no image. */
    int imageId;

    /** Left edge of the item's area (its image, or its text). */
    int x;

    /** Top edge of the item's area. */
    int y;

    /** Width of the item's area. */
    int width;

    /** Height of the item's area. */
    int height;

    /**
     * Creates a command item with default values.
     */
    CommandItem()
    {
        // An item stays disabled until setup runs, so perform on an unconfigured item returns
        // NOT_HANDLED.
        this.enabled = false;
        this.state = 0;
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }

    /**
     * Initialises the item and enables it. The drawn size comes from the
     * image if one is given, otherwise from the owner's painter.
     */
    final void setup(int labelId, int cmdId, int flags,
                      int x,
                      int y, int pressedImageId, int unused1,
                      int imageId, int unused2, int unused3,
                      CommandBar parent)
    {
        // owner is set first because the text-size branch below reads owner.painter.
        this.owner = parent;
        this.enabled = true;
        this.state = 0;
        this.labelId = labelId;
        this.commandId = cmdId;
        this.flags = flags;
        this.pressedImageId = pressedImageId;
        this.imageId = imageId;
        this.x = x;
        this.y = y;

        // 65535 means no image. A text item is then half the painter image width wide (240 gives
        // 120) and one line of the bar font tall.
        if (this.imageId != 65535)
        {
            this.width = TileLayer.spriteWidth(this.imageId);
            this.height = TileLayer.spriteHeight(this.imageId);
        }
        else
        {
            this.width = this.owner.painter.getImageWidth() / 2;
            this.height = this.owner.painter.fontLeading(parent.fontId);
        }
    }

    /**
     * Clears the state and redraws; the range check as written never passes.
     */
    final void refresh()
    {
        if (this.enabled && (this.state > 0) && (this.state < 0))
        {
            this.state = 0;
            this.markDirty();
        }
    }

    /**
     * Performs the command action if enabled.
     */
    final Result perform()
    {
        Result rc = Result.NOT_HANDLED;

        // enabled is the only test, and perform has no side effects; the bar fires the command
        // itself.
        if (this.enabled)
        {
            rc = Result.HANDLED;
        }

        return rc;
    }

    /**
     * Marks the drawn region dirty on the owner's painter.
     */
    final void markDirty()
    {
        // Only this item's own area is repainted, not the whole bar.
        this.owner.painter.markRegion(this.x, this.y, this.width,
         this
        .height);
    }
}
