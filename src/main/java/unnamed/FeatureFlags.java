/*
 * Loads static settings from the resource /boxal.inf. loadResource reads it into a table that maps
 * each line's leading integer to the whole line, fills the public fields through hasFlag and
 * getIntFlag, then drops the table. Once load has returned, those lookups give false and -999.
 * getStringFlag keeps the last line found in cachedKey and cachedValue, so reading several fields
 * of one id hits the table once.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

public final class FeatureFlags {

	public static boolean fontsEnabled = false;
	public static boolean soundEnabled = false;
	public static int maxLevel = 0;
	public static boolean debugMode = false;
	public static int lineSpacing = 0;
	public static int baseline = 0;
	public static boolean vibrationEnabled = false;
	public static boolean keyRepeat = false;
	public static boolean multiplayer = false;
	public static int timeLimit = 0;
	public static boolean cheatsEnabled = false;
	public static boolean demoMode = false;
	public static boolean trialMode = false;

	private static Hashtable table = null;

	/**
	 * Id of the line held in cachedValue, or -1 when none is held.
	 */
	private static int cachedKey = -1;
	private static String cachedValue;

	public static boolean load() {
		return loadResource("/boxal.inf");
	}

	private static boolean loadResource(String resourcePath) {
		try {
			InputStream stream = resourcePath.getClass().getResourceAsStream(resourcePath);
			if (stream != null) {
				try {
					StringBuffer line = new StringBuffer();
					int current;
					table = new Hashtable();
					while ((current = stream.read()) != -1) {
						// Each byte maps to one char from 0 to 255; a last line without a closing
						// newline is never stored.
						char ch = (char)current;
						if (ch == '\n') {
							String entry = line.toString();
							int comma = entry.indexOf(',');
							// Without a comma, the key is parsed from all but the last character,
							// e.g. "42\r" gives 42; an empty or non-numeric key throws and load
							// returns false.
							if (comma == -1) {
								comma = entry.length() - 1;
							}
							table.put(new Integer(Integer.parseInt(entry.substring(0, comma))), entry);
							line.delete(0, line.length());
						} else {
							line.append(ch);
						}
					}

					stream.close();
					fontsEnabled = hasFlag(1, 0);
					soundEnabled = hasFlag(2, 0);
					maxLevel = getIntFlag(2, 1);
					hasFlag(3, 0);
					hasFlag(11, 0);
					getIntFlag(11, 1);
					hasFlag(12, 0);
					hasFlag(13, 0);
					hasFlag(14, 0);
					debugMode = hasFlag(21, 0);
					lineSpacing = getIntFlag(21, 1);
					baseline = getIntFlag(21, 2);
					hasFlag(22, 0);
					vibrationEnabled = hasFlag(25, 0);
					keyRepeat = hasFlag(26, 0);
					hasFlag(27, 0);
					hasFlag(28, 0);
					hasFlag(41, 0);
					getIntFlag(41, 1);
					getIntFlag(41, 2);
					getIntFlag(41, 3);
					getIntFlag(41, 4);
					getIntFlag(41, 5);
					getIntFlag(41, 6);
					getIntFlag(41, 7);
					getIntFlag(41, 8);
					getIntFlag(41, 9);
					getIntFlag(41, 10);
					getIntFlag(41, 11);
					getIntFlag(41, 12);
					getIntFlag(41, 13);
					getIntFlag(41, 14);
					getIntFlag(41, 15);
					getIntFlag(41, 16);
					getIntFlag(41, 17);
					getIntFlag(41, 18);
					getIntFlag(41, 19);
					hasFlag(61, 0);
					hasFlag(73, 0);
					multiplayer = hasFlag(74, 0);
					timeLimit = getIntFlag(74, 1);
					hasFlag(77, 0);
					hasFlag(78, 0);
					hasFlag(79, 0);
					hasFlag(80, 0);
					hasFlag(81, 0);
					hasFlag(82, 0);
					hasFlag(83, 0);
					cheatsEnabled = hasFlag(131, 0);
					demoMode = getIntFlag(131, 1) == 1;
					hasFlag(208, 0);
					hasFlag(213, 0);
					hasFlag(231, 0);
					table = null;
					return true;
				} catch (Exception e) {
					System.out.println(e.toString());
					return false;
				}
			} else {
				System.out.println("no stream");
				return false;
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			return false;
		}
	}

	// Only the first field of the entry is checked; index is not used.
	private static boolean hasFlag(int flagId, int index) {
		if (table == null) {
			return false;
		}
		// Field 0 is the id before the first comma, so any stored line makes this true; e.g. line
		// "21,1,3" makes hasFlag(21, 0) true.
		String value = getStringFlag(flagId, 0);
		if (value == null) {
			return false;
		}
		return !value.equals("");
	}

	/**
	 * Returns -999 when the table is gone, the id is missing, or the field is absent or empty; a
	 * non-numeric field throws NumberFormatException, which loadResource catches.
	 */
	private static int getIntFlag(int flagId, int index) {
		if (table == null) {
			return -999;
		}
		String value = getStringFlag(flagId, index);
		if (value == null) {
			return -999;
		}
		return value.equals("") ? -999 : Integer.valueOf(value);
	}

	/**
	 * Field n is the trimmed text between the n-th and (n+1)-th comma: for "21,1,3" index 0 gives
	 * "21", 1 gives "1", 2 gives "3", and 3 returns null.
	 */
	private static String getStringFlag(int flagId, int index) {
		if (table == null) {
			return null;
		}

		if (cachedKey != flagId) {
			cachedValue = (String)table.get(new Integer(flagId));
			if (cachedValue == null) {
				cachedKey = -1;
				return null;
			}
			cachedKey = flagId;
		}

		int start = -1;
		for (int i = 0; i < index; i++) {
			start = cachedValue.indexOf(',', start + 1);
			if (start == -1) {
				return null;
			}
		}

		int end = cachedValue.indexOf(',', start + 1);
		return end == -1 ? cachedValue.substring(start + 1).trim(): cachedValue.substring(start + 1, end).trim();
	}
}
