/*
 * Entity for labels with text, font, group id, checked state, spacing, and two-entry normal and
 * focus sprite arrays with their alphas.
 */
package unnamed;

public final class LabelEntity extends Entity {
	public String text;
	public int groupId;
	public int normalAlpha;
	public int[] normalSprites;
	public int[] focusSprites;
	public int focusAlpha;
	public int spacing;
	public int textWidth;
	public int textHeight;
	public byte checked;
	public int fontId;

	public LabelEntity() {
		normalSprites = new int[2];
		focusSprites = new int[2];
	}
}
