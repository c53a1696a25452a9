/*
 * Entity holding a sprite id, alpha, and drawn width and height.
 */
package unnamed;

public final class RectEntity extends Entity {
	public int spriteId;
	public int alpha;
	public int drawWidth;
	public int drawHeight;
}
