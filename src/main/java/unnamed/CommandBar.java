package unnamed;

/**
 * Softkey command bar holding up to two command items (left and right).
 *
 * @see Form
 * @see CommandItem
 */
public final class CommandBar extends Component
{
    int fontId;

    CommandItem[] items;

    int menuId;

    int barX;

    int barY;

    int barWidth;

    int barHeight;

    TileLayer painter;

    ResourceTable skin;

    boolean pending;

    boolean visible;

    /**
     * Creates a command bar with default values.
     *
     * @param parent parent component
     */
    public CommandBar(Component parent)
    {
        super(parent);
        this.fontId = 0;
        // Slot 0 is the left softkey and slot 1 the right; either may stay null, so the key and
        // refresh paths test the slot before use.
        this.items = new CommandItem[2];
        this.painter = Component.getTileLayer();
        this.skin = Component.getResourceTable();
        this.menuId = 65535;
        this.barX = 0;
        this.barY = 0;
        this.barWidth = 0;
        this.barHeight = 0;
        this.pending = false;
        this.visible = false;
        this.setType(0x03ec);
    }

    /**
     * Attaches this command bar to a parent component.
     *
     * @param parent the component that owns this bar
     */
    public void attachTo(Component parent)
    {
        super.attachTo(parent);
    }

    /**
     * Marks the bar dirty and refreshes the left and right command items.
     */
    public void refresh()
    {
        if (this.pending)
        {
            this.markDirty();
        }

        if (!this.pending)
        {
            this.markDirty();
        }

        if (this.items[0] != null)
        {
            this.items[0].refresh();
        }

        if (this.items[1] != null)
        {
            this.items[1].refresh();
        }
    }

    /**
     * Processes hardware key events for the command bar.
     * Presses of the left and right softkeys perform the matching item;
     * releasing key 0xE005 performs the first item whose flag bit 1 is set.
     */
    public Result handleKey(int keyCode, boolean pressed)
    {
        // Stays NOT_HANDLED when the key is unmatched, the slot is empty or the item is disabled,
        // so the caller can route the key elsewhere.
        Result rc = Result.NOT_HANDLED;

        if (pressed)
        {
            switch (keyCode)
            {
            case 0xE006:
                if (this.items[0] != null)
                {
                    rc = this.items[0].perform();
                }

                // The command goes to the form only after perform reports HANDLED, which needs an
                // enabled item.
                if (rc == Result.HANDLED)
                {
                    this.fireCommand(0);
                }

                break;

            case 0xE007:
                if (this.items[1] != null)
                {
                    rc = this.items[1].perform();
                }

                if (rc == Result.HANDLED)
                {
                    this.fireCommand(1);
                }

                break;

            default:
                break;
            }
        }
        else if (keyCode == 0xE005)
        {
            boolean pushed;

            // Slots are tried in order, so the left item wins when both have bit 1 set. The early
            // return fires at most one command per release. A flagged but disabled item is passed
            // over for the next slot.
            int i = 0;

            while (i < 2)
            {
                if (this.items[i] != null)
                {
                    pushed = (this.items[i].flags &
                        2) == 2;

                    if (pushed)
                    {
                        rc = this.items[i].perform();

                        if (rc == Result.HANDLED)
                        {
                            this.fireCommand(i);

                            return rc;
                        }
                    }
                }

                i++;
            }
        }

        return rc;
    }

    /**
     * Marks the command bar region dirty on the painter.
     */
    public void markDirty()
    {
        this.painter.markRegion(0, this.barY, this.barWidth, this.barHeight);
    }

    /**
     * Sends the command of the given item to the form with id 1002.
     * The form receives these through handleMessage.
     */
    final void fireCommand(int itemIndex)
    {
        Form form = null;
        Notification cmd = null;

        // A null lookup result sends nothing. A component of another type under this id makes the
        // cast throw ClassCastException.
        form = (Form)
        this.lookup(1002);

        if (form != null)
        {
            cmd = new Notification();
            cmd.type = Mode.OFF;
            // itemIndex must name a filled slot; the callers here pass only slots whose item just
            // performed.
            cmd.command = this
            .items[itemIndex].commandId;

            form.handleMessage(cmd);
        }
    }

    /**
     * Sets the left command item label.
     * Only available when the left item exists in the items array.
     */
    public void setLeftLabel(String label)
    {
        // The label changes without marking the bar dirty, so it shows only after a later repaint
        // of this region.
        if (this.items[0] != null)
        {
            this.items[0].label = label;
        }
    }
}
