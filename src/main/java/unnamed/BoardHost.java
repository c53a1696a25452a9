package unnamed;

/** Holds the engine's form manager. */
public final class BoardHost extends Component {
	public FormManager forms;

	BoardHost(Component parent) {
		super(parent);
	}
}
