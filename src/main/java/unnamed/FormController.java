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

	public abstract void resize(final int p0, final int p1);

	public abstract void prepare();

	public abstract void update();

	public abstract void reset();

	public abstract Result handleInput();
}
