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

	/** Replaces every occurrence of oldText in text by newText. */
	public static String replace(String text, String oldText, String newText) {
		if (text == null) {
			return null;
		}
		StringBuffer out = new StringBuffer();
		int from = 0;
		int at;
		while ((at = text.indexOf(oldText, from)) != -1) {
			out.append(text.substring(from, at)).append(newText);
			from = at + oldText.length();
		}
		return out.append(text.substring(from)).toString();
	}

	/** Puts value in place of the first occurrence of marker (e.g. "%d") in text. */
	public static String format(String text, String marker, String value) {
		int at;
		if (text == null || (at = text.indexOf(marker)) == -1) {
			return text;
		}
		return text.substring(0, at) + value + text.substring(at + marker.length());
	}
}
