package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A resource database of the jar (Palm .pdb): its records, found by
 * four-letter type and 16-bit id. The file is read when a record is first
 * needed, and again after release().
 */
public final class DataFile {
	private String path;
	private Hashtable records;

	public DataFile(String path) {
		this.path = path;
	}

	/** Returns the bytes of a record; null if absent. */
	public final byte[] find(String type, int id) {
		if (records == null && !load()) {
			return null;
		}
		return (byte[]) records.get(type + id);
	}

	/** Frees the records read. */
	public final void release() {
		records = null;
	}

	/** Reads the file and splits it into its records. */
	private boolean load() {
		InputStream in = DataFile.class.getResourceAsStream(path);
		if (in == null) {
			return false;
		}
		byte[] file;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			file = out.toByteArray();
		} catch (IOException e) {
			return false;
		}
		// 78-byte header ending with the record count, then 10 bytes a record:
		// type[4], id u16, offset u32; a record runs to the next one's offset
		int count = readInt(file, 76, 2);
		records = new Hashtable();
		for (int i = 0; i < count; i++) {
			int at = 78 + i * 10;
			int start = readInt(file, at + 6, 4);
			int end = i + 1 < count ? readInt(file, at + 16, 4) : file.length;
			byte[] data = new byte[end - start];
			System.arraycopy(file, start, data, 0, data.length);
			records.put(new String(file, at, 4) + readInt(file, at + 4, 2), data);
		}
		return true;
	}

	/** Reads a big-endian value of the given number of bytes. */
	private static int readInt(byte[] b, int at, int size) {
		int value = 0;
		for (int i = 0; i < size; i++) {
			value = (value << 8) | (b[at + i] & 255);
		}
		return value;
	}
}
