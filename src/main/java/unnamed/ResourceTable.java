package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * The engine's resource cache: the images (aPLN), sprite sets (aBST), fonts
 * (aFNT) and strings (aSTR) loaded, found by type and id.
 */
public final class ResourceTable extends Component {
	public ResourcePack catalog;
	public ActionList entries;

	public ResourceTable(Component parent) {
		super(parent);
		catalog = new ResourcePack();
		entries = new ActionList();
	}

	public final ResourceEntry findEntry(String type, int id) {
		for (int i = 0; i < entries.size(); i++) {
			ResourceEntry entry = (ResourceEntry) entries.elementAt(i);
			if (entry.id == id && entry.type.equals(type)) {
				return entry;
			}
		}
		return null;
	}

	public final void addEntry(ResourceEntry entry) {
		entries.addElement(entry);
	}

	/** The loaded image; null if not loaded. */
	public final Bitmap getBitmap(int id) {
		ResourceEntry entry = findEntry("aPLN", id);
		return entry != null ? (Bitmap) entry.data : null;
	}

	/** The loaded font; null if not loaded. */
	public final BlobFont getFont(int id) {
		ResourceEntry entry = findEntry("aFNT", id);
		return entry != null ? (BlobFont) entry.data : null;
	}

	/** The string of the given id; null if absent. */
	public final String getString(int id) {
		ResourceEntry entry = findEntry("aSTR", id);
		if (entry != null) {
			return (String) entry.data;
		}
		ResourceRef ref = catalog.findRef("aSTR", id);
		if (ref == null) {
			return null;
		}
		try {
			return new String(ref.payload, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** Keeps the string of the given id in the cache. */
	public final void preload(int id) {
		if (findEntry("aSTR", id) == null) {
			ResourceEntry entry = new ResourceEntry();
			entry.type = "aSTR";
			entry.id = id;
			entry.data = getString(id);
			entry.refCount = 1;
			addEntry(entry);
		}
	}
}
