package unnamed;

/** Record of a nested gadget container (type 14) as read from an aFRM record. */
public final class ContainerState extends Entity {
	public int[] borderImages;
	public int borderAlpha;
	public int captionFont;
	public int captionAlpha;
	public int captionId;
	public int backgroundAlpha;
	public int backgroundColor;
	public int containerWidth;
	public int containerHeight;
	public int childCount;

	public ContainerState() {
		// Eight border image ids, the 8 that PdbBuilder writes for a container's border.
		borderImages = new int[8];
	}
}
