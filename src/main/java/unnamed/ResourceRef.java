package unnamed;

/** A record found in the data files: its bytes. */
public final class ResourceRef {
	public byte[] payload;

	public ResourceRef(byte[] payload) {
		this.payload = payload;
	}
}
