package unnamed;

/** Fixed-point sine: 256 steps to the circle, values -256..256. */
public final class Mathutil {
	private static int[] sines;

	/** Builds the table (once). */
	public static void init() {
		if (sines != null)
			return;
		sines = new int[256];
		for (int i = 0; i < 256; i++)
			sines[i] = (int) Math.floor(Math.sin(i * Math.PI / 128) * 256 + 0.5);
	}

	/** The sine of angle (256 steps = 360 degrees, any int) times 256. */
	public static int sin(int angle) {
		init();
		return sines[angle & 255];
	}
}
