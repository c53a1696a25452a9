package unnamed;

/** The catalog of the resource records, over the registered data files. */
public final class ResourcePack {
	/** Finds a record by type and id in the data files; null if absent. */
	public final ResourceRef findRef(String type, int id) {
		RecordRegistry files = RecordRegistry.getInstance();
		for (int i = 0; i < files.size(); i++) {
			byte[] data = ((DataFile) files.elementAt(i)).find(type, id);
			if (data != null) {
				return new ResourceRef(data);
			}
		}
		return null;
	}

	/**
	 * Chooses the records for a screen variant (mask) and a language (LCID).
	 * One set of records serves every variant and language: nothing to choose.
	 */
	public final void selectVariant(int mask, int language) {
	}

	/** Frees the records read from every data file. */
	public static void releaseAll() {
		RecordRegistry files = RecordRegistry.getInstance();
		for (int i = 0; i < files.size(); i++) {
			((DataFile) files.elementAt(i)).release();
		}
	}
}
