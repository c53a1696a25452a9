package unnamed;

import java.util.Vector;

/** The data files the resources are looked up in, first added first. */
public final class RecordRegistry extends Vector {
	private static RecordRegistry instance;

	public static RecordRegistry getInstance() {
		if (instance == null) {
			instance = new RecordRegistry();
		}
		return instance;
	}
}
