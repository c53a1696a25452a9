package unnamed;

/** A loaded resource in the resource table: Bitmap, FontBase, BlobFont or String. */
public final class ResourceEntry {
	public String type;
	public int id;
	public Object data;
	public int refCount;
}
