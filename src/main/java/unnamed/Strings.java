package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Static lookups of the application's resources. */
public final class Strings {
	/** Reads a resource file of the application into memory; null if absent. */
	public static InputStream openResource(String path) {
		InputStream in = Strings.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			in.close();
		} catch (IOException e) {
			return null;
		}
		return new ByteArrayInputStream(out.toByteArray());
	}
}
