package unnamed;

public final class FormStyle
{
	public int[] frameImages;
	public int frameHeight;
	public int[] captionImages;
	public int captionHeight;
	public int fontId;
	public int textClipHeight;
	public int fillWidth;
	public int fillY;
	public int anchor;
	public int textStyle;
	public int flagsValue;

	public FormStyle()
	{
		this.frameImages = new int[8];
		this.frameHeight = 255;
		this.captionImages = new int[3];
		this.captionHeight = 255;
		this.fontId = 65535;
		this.textClipHeight = 255;
		this.fillWidth = 0;
		this.fillY = 255;
		this.textStyle = 255;
		this.flagsValue = 0;
		this.anchor = 0;
		for (int i = 0; i < 8; ++i)
			this.frameImages[i] = 65535;
		for (int i = 0; i < 3; ++i)
			this.captionImages[i] = 65535;
	}
}
