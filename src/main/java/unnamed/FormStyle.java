package unnamed;

public final class FormStyle
{
	public int[] slotIds;
	public int alpha;
	public int[] colorIds;
	public int borderStyle;
	public int focusId;
	public int alignment;
	public int fontId;
	public int paletteIndex;
	public int anchor;
	public int textStyle;
	public int flagsValue;

	public FormStyle()
	{
		this.slotIds = new int[8];
		this.alpha = 255;
		this.colorIds = new int[3];
		this.borderStyle = 255;
		this.focusId = 65535;
		this.alignment = 255;
		this.fontId = 0;
		this.paletteIndex = 255;
		this.textStyle = 255;
		this.flagsValue = 0;
		this.anchor = 0;
		for (int i = 0; i < 8; ++i)
			this.slotIds[i] = 65535;
		for (int i = 0; i < 3; ++i)
			this.colorIds[i] = 65535;
	}
}
