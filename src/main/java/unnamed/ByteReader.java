package unnamed;

import java.io.ByteArrayInputStream;

/** Reads the big-endian values of a resource record. */
public final class ByteReader extends ByteArrayInputStream {
	public ByteReader(byte[] data) {
		super(data);
	}

	public final int readUShort() {
		return (read() << 8) | read();
	}
}
