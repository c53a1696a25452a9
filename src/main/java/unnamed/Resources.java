package unnamed;

/** Static lookups of the records and strings, over the engine's resource table. */
public final class Resources {
	/** The bytes of a record; null if absent. */
	public static byte[] loadResource(String type, int id) {
		ResourceRef ref = Component.getResourceTable().catalog.findRef(type, id);
		return ref != null ? ref.payload : null;
	}

	/** The string of the given id; null if absent. */
	public static String getString(int id) {
		return Component.getResourceTable().getString(id);
	}

	/** The length of the string of the given id; 0 if absent. */
	public static int getStringLength(int id) {
		String s = getString(id);
		return s != null ? s.length() : 0;
	}
}
