package unnamed;

public final class FormLayout
{
	public Rect2 frame;
	public Rect2 padding;
	public Rect2 margin;
	public Rect2 bounds;

	protected FormLayout()
	{
		this.frame = new Rect2();
		this.padding = new Rect2();
		this.margin = new Rect2();
		this.bounds = new Rect2();
	}
}
