package unnamed;

/**
 * A part of the running game, linked to its parent and found by its key
 * (1 engine, 2 tile layer, 3 counter, 9 sound, 14 form manager, 1002 form,
 * 1003 menu, 1004 command bar, 1005 gadget container, 1006 widget) and by
 * its registered name.
 */
public class Component {
	/** The engine of the running game. */
	public static GameEngine currentEngine;

	protected GameEngine engine;
	private Component parent;
	private int type;
	private String name;

	public Component(Component parent) {
		this.parent = parent;
		// The engine is taken once, at construction; a component made while currentEngine is null
		// keeps null.
		this.engine = currentEngine;
	}

	public void attachTo(Component parent) {
		this.parent = parent;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	/** Finds the nearest ancestor with the given key. */
	public final Component lookup(int type) {
		// The search starts at the parent, so a component never finds itself.
		for (Component c = parent; c != null; c = c.parent) {
			if (c.type == type) {
				return c;
			}
		}
		return null;
	}

	public static GameEngine getEngine() {
		return currentEngine;
	}

	public static TileLayer getTileLayer() {
		// These read currentEngine and fail while it is null.
		return currentEngine.tileLayer;
	}

	public static ResourceTable getResourceTable() {
		return currentEngine.resources;
	}

	public static FormManager getFormManager() {
		return currentEngine.ui.forms;
	}
}
