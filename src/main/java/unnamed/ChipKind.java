package unnamed;

/**
 * Media type of a sound: the kind byte of an aSND record (1-4)
 * and the content type handed to the media player
 */
public final class ChipKind {

	/** Kind 1: MIDI */
	public static final ChipKind MIDI = new ChipKind("audio/midi");

	/** Kind 2: WAV */
	public static final ChipKind WAV = new ChipKind("audio/x-wav");

	/** Kind 3: AU */
	public static final ChipKind AU = new ChipKind("audio/basic");

	/** Kind 4: MP3 */
	public static final ChipKind MP3 = new ChipKind("audio/mpeg");

	/** Content type for Manager.createPlayer */
	final String contentType;

	/**
	 * Private, so the four constants are the only instances and == compares kinds.
	 */
	private ChipKind(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Returns the kind of an aSND kind byte
	 * 
	 * @param code Kind byte
	 * @return The kind, or null for an unknown byte
	 */
	static ChipKind fromCode(int code) {
		// Codes outside 1-4 return null, which the caller must test.
		switch (code)
		{
			case 1:
				return MIDI;
			case 2:
				return WAV;
			case 3:
				return AU;
			case 4:
				return MP3;
		}
		return null;
	}
}
