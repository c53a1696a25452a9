package unnamed;

/**
 * Column descriptor for a table or list row.
 * Each instance defines one column's type (image or text), its width as a
 * percentage of the content area, and alignment. Used during layout
 * calculations to determine column boundaries.
 */
public final class ColumnInfo
{
    /** Column type / flags. Bit 0: 1 = image column, 0 = text column. */
    byte kind;

    /** Width as a percentage of the content width. */
    int widthPercent;

    /** Computed width in pixels. */
    int width;

    /** Computed X offset of this column within the row, in pixels. */
    int offset;

    /** Alignment: 0 = left, 1 = centre, 2 = right. */
    int align;

    /**
     * Creates an empty column descriptor.
     */
    protected ColumnInfo(ScrollList parent)
    {
    }
}
