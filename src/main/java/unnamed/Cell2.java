package unnamed;

/**
 * A single cell within a table row.
 * Holds either an image ID or a text string; used directly by the
 * {@link ScrollList} renderer.
 */
public final class Cell2
{
    /** Image resource ID, or 65535 (0xFFFF) for none. */
    int imageId;

    /** Display text, empty when unset. */
    String text;

    /**
     * Creates an empty cell.
     */
    protected Cell2(ScrollList parent)
    {
    }

}
