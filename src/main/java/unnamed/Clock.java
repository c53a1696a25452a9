package unnamed;

import java.util.Random;

/** Game time in hundredths of a second since the launch, and the dice. */
public final class Clock {
	private static final Random random = new Random();

	public static int now() {
		return (int) ((System.currentTimeMillis() - RandomUtil.getStartTime()) / 10L);
	}

	/** Lets the other threads run during a long load. */
	public static void tick() {
		Thread.yield();
	}

	public static int random(int n) {
		return random.nextInt(n);
	}
}
