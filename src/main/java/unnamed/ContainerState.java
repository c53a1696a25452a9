package unnamed;

/** Record of a nested gadget container (type 14) as read from an aFRM record. */
public final class ContainerState extends Entity {
	public int[] childIds;
	public int borderSize;
	public int backgroundImageId;
	public int backgroundImageAlpha;
	public int captionId;
	public int backgroundAlpha;
	public int borderColor;
	public int containerWidth;
	public int containerHeight;
	public int layer;

	public ContainerState() {
		childIds = new int[8];
	}
}
