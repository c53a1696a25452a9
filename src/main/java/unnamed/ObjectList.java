package unnamed;

import java.util.Vector;

/** A list of game objects (cards, chip moves, history) that can be saved. */
public class ObjectList extends Vector {
	public final void removeFirst() {
		if (!isEmpty())
			removeElementAt(0);
	}

	public final void removeLast() {
		if (!isEmpty())
			removeElementAt(size() - 1);
	}

	/**
	 * Saves (node mode != 0) or restores (mode 0) the list in the child node
	 * key, one child node per element. The visitor reads or writes an element:
	 * visit(child, null) makes a restored one, visit(child, element) saves it.
	 */
	public final void persist(SettingsNode node, String key, Visitor visitor) {
		int mode = node.getMode();
		SettingsNode list = node.openChild(key, mode == 0 ? 0 : 2);
		if (list == null)
			return;
		list.setMode(mode);
		int count = list.getInt("count", size(), 0);
		for (int i = 0; i < count; i++) {
			SettingsNode item = list.openChild("e" + i, mode == 0 ? 0 : 1);
			if (item == null)
				continue;
			item.setMode(mode);
			if (mode == 0)
				addElement(visitor.visit(item, null));
			else
				visitor.visit(item, elementAt(i));
		}
	}
}
