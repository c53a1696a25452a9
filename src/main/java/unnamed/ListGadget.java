/*
 * Plain data holder for a table gadget: every field is public and filled from outside, and only
 * the padding array is created here.
 */
package unnamed;

/** Record of a table (type 12) as read from an aFRM record. */
public final class ListGadget extends Entity {
	public int itemWidth;
	public int itemHeight;
	public int fillAlpha;
	public int fillColor;
	public int backgroundAlpha;
	public int backgroundColor;
	public int borderAlpha;
	public int borderColor;
	public int[] padding;
	public int alignment;
	public int textAlpha;
	public int textColor;
	public int selectionAlpha;
	public int selectionColor;
	public byte selectionMode;
	public byte orientation;
	public int spacing;
	public int fontId;
	public byte cellCount;
	public Cell3[] cells;

	public ListGadget() {
		// Padding starts as four zeros, so indexes 0 to 3 are valid at once.
		padding = new int[4];
	}
}
