/*
 * Four rectangles per form: frame, content, title and bounds, which scrollBy moves together.
 */
package unnamed;

public final class FormLayout
{
	public Rect2 frame;
	public Rect2 content;
	public Rect2 title;
	public Rect2 bounds;

	protected FormLayout()
	{
		this.frame = new Rect2();
		this.content = new Rect2();
		this.title = new Rect2();
		this.bounds = new Rect2();
	}
}
