package unnamed;

import java.util.Hashtable;

/** Objects kept by an int key. */
public final class IntMap {
	private Hashtable table = new Hashtable();

	public final void put(int key, Object value) {
		table.put(new Integer(key), value);
	}

	public final Object get(int key) {
		return table.get(new Integer(key));
	}
}
