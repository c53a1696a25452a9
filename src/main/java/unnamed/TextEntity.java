/*
 * Entity holding text, a text width and height, and a font id.
 */
package unnamed;

public final class TextEntity extends Entity {
	public String text;
	public int textWidth;
	public int textHeight;
	public int fontId;
}
