/*
 * Two-value setting, ON and OFF, compared by instance identity.
 */
package unnamed;

public final class Mode {
	public static final Mode ON;
	public static final Mode OFF;

	static {
		ON = new Mode(0);
		OFF = new Mode(1);
	}

	private Mode(int i) {
	}
}
