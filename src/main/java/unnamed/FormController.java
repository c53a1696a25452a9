/*
 * Abstract controller that Form uses for its frame: load calls resize and layout, paint calls
 * drawBackground, and onPointer calls handleInput.
 */
package unnamed;

public abstract class FormController
	extends Component
{
	protected Form form;

	public FormController(final Component parent)
	{
		super(parent);
		this.form = (Form)parent;
	}

	public abstract void resize(final int widthIndex, final int heightIndex);

	public abstract void drawBackground();

	public abstract void layoutForm();

	public abstract void layoutTitle();

	public abstract Result handleInput();
}
