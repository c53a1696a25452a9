package unnamed;

/**
 * An audio output: switched on or off, with a volume from 0 (silent) to 256 (full)
 */
public interface StoreSink {

	/** Switches the output on or off; an output that is off plays nothing. */
	void setActive(boolean active);

	/** Sets the volume, 0 (silent) to 256 (full). */
	void setVolume(int volume);

	/** Stops and frees what the output is playing; the output can play again afterwards. */
	void release();
}
