/*
 * Stores a form's visual settings as read by Form.load: frame and caption image ids, the font,
 * fill and highlight colours with their alphas, and padding. Image and font ids default to 65535
 * and alphas to 255.
 */
package unnamed;

public final class FormStyle
{
	public int[] frameImages;
	public int frameAlpha;
	public int[] captionImages;
	public int captionAlpha;
	public int fontId;
	public int titleAlpha;
	public int fillColor;
	public int fillAlpha;
	public int highlightColor;
	public int highlightAlpha;
	public int padding;

	public FormStyle()
	{
		this.frameImages = new int[8];
		this.frameAlpha = 255;
		this.captionImages = new int[3];
		this.captionAlpha = 255;
		this.fontId = 65535;
		this.titleAlpha = 255;
		this.fillColor = 0;
		this.fillAlpha = 255;
		this.highlightAlpha = 255;
		this.padding = 0;
		this.highlightColor = 0;
		for (int i = 0; i < 8; ++i)
			this.frameImages[i] = 65535;
		for (int i = 0; i < 3; ++i)
			this.captionImages[i] = 65535;
	}
}
