package unnamed;

/**
 * A component whose state is kept in the settings tree, under CTLJ in a node
 * named after its class.
 */
public abstract class PersistentComponent extends Component {
	public PersistentComponent(Component parent) {
		super(parent);
	}

	/** Reads the state; NOT_FOUND when none was stored yet. */
	public final Result load() {
		SettingsNode node = Display2.getSettings().openChild("CTLJ", 1).openChild(getClass().getName(), 0);
		// The node is null when nothing was stored under this class name.
		if (node == null) {
			return Result.NOT_FOUND;
		}
		// restoreState serves for both reading and writing; the mode set just before it picks the
		// direction.
		node.setMode(0);
		return restoreState(node);
	}

	/** Writes the state and commits the settings. */
	public final Result save() {
		// Flag 1 here, 0 in load().
		SettingsNode node = Display2.getSettings().openChild("CTLJ", 1).openChild(getClass().getName(), 1);
		node.setMode(1);
		restoreState(node);
		// The result is the commit's, not restoreState's.
		return Display2.commitSettings();
	}

	protected abstract Result restoreState(SettingsNode node);
}
