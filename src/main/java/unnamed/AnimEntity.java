/*
 * Entity with text, font, layer, flags and three alpha values, plus three-entry x, y and z value
 * arrays.
 */
package unnamed;

public final class AnimEntity extends Entity {
	public String text;
	public int xAlpha;
	public int yAlpha;
	public int fontId;
	public int layer;
	public int zAlpha;
	public int flags;
	public int xValues[];
	public int yValues[];
	public int zValues[];

	public AnimEntity() {
		xValues = new int[3];
		yValues = new int[3];
		zValues = new int[3];
	}
}
