package unnamed;

/**
 * A sound: its kind and its media bytes
 */
public class ChipEntry {

	/** Media type of the sound */
	ChipKind kind;

	/** Media bytes (a whole MIDI, WAV, AU or MP3 file) */
	byte[] data;

	public final ChipKind getKind() {
		return kind;
	}
}
