package unnamed;

/** The time the game was launched. */
public final class RandomUtil {
	private static final long startTime = System.currentTimeMillis();

	public static long getStartTime() {
		return startTime;
	}
}
