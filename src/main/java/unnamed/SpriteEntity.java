/*
 * Entity with text, font, text offset, and three-entry normal, focus and pressed sprite arrays,
 * each with its own alpha.
 */
package unnamed;

public final class SpriteEntity extends Entity {
	public String text;
	public int normalSprites[];
	public int focusSprites[];
	public int pressedSprites[];
	public int normalAlpha;
	public int focusAlpha;
	public int pressedAlpha;
	public int fontId;
	public int textOffset;

	public SpriteEntity() {
		normalSprites = new int[3];
		focusSprites = new int[3];
		pressedSprites = new int[3];
	}
}
