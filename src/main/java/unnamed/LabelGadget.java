package unnamed;

/** Record of a scrolling text view (type 11) as read from an aFRM record. */
public final class LabelGadget extends Entity {
	public String text;
	public int textWidth;
	public int textHeight;
	public int fontId;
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

	public LabelGadget() {
		padding = new int[4];
	}
}
