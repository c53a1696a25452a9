/*
 * Base record for layout entities: gadget id, horizontal and vertical anchors, alignment, y, size
 * and a four-entry neighbours array.
 */
package unnamed;

public abstract class Entity {
	public int gadgetId;
	public Anchor horizontalAnchor;
	public Anchor verticalAnchor;
	public int align;
	public int y;
	public int width;
	public int height;
	public int[] neighbours;

	public Entity() {
		horizontalAnchor = new Anchor();
		verticalAnchor = new Anchor();
		neighbours = new int[4];
	}
}
