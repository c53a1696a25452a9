/*
 * Mutable preference values; both volumes default to 256, meaning full, and language to 1033.
 */
package unnamed;

/** The values kept under CTLJ/awSPrefs. */
public final class Settings {
	public boolean previouslyRun;
	public boolean effectsMuted;
	public int effectsVolume = 256;
	public boolean musicMuted;
	public int musicVolume = 256;
	public int language = 1033;
	public int level;
}
