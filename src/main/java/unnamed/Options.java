package unnamed;

/** The MIDlet's settings. */
public final class Options {
	public Settings values = new Settings();
}
