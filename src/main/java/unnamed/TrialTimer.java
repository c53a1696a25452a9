package unnamed;

/**
 * The trial period of a build whose /boxal.inf carries flag 74, limited to the
 * play time the flag gives, counted from the launch in hundredths of a second.
 */
public final class TrialTimer {
	public static boolean active = FeatureFlags.multiplayer;

	public static int getStartTime() {
		return 0;
	}

	public static int getLimit() {
		return FeatureFlags.timeLimit;
	}
}
