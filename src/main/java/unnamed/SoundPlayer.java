package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Audio output on the phone's media player (MMAPI): plays one sound at a time,
 * a new sound replacing the one playing
 */
public class SoundPlayer implements StoreSink {

	/** Whether the output is on */
	private boolean active;

	/** Volume, 0 (silent) to 256 (full) */
	private int volume;

	/** Player of the last sound, null if none */
	private Player player;

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * Plays a sound; nothing is played while the output is off or silent,
	 * or where the device cannot play it
	 * 
	 * @param entry Sound to play
	 * @param loopCount Number of times to play it
	 * @param priority Priority of the sound (one sound plays at a time: a new one always replaces the last)
	 */
	public void play(ChipEntry entry, int loopCount, int priority) {
		if (!active || volume == 0)
		{
			return;
		}
		release();
		try
		{
			player = Manager.createPlayer(new ByteArrayInputStream(entry.data), entry.getKind().contentType);
			player.setLoopCount(loopCount);
			player.realize();
			// a player without volume control plays at the device's volume
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null)
			{
				control.setLevel(volume * 100 / 256);
			}
			player.start();
		} catch (IOException e)
		{
		} catch (MediaException e)
		{
		}
	}

	public void release() {
		if (player != null)
		{
			player.close();
			player = null;
		}
	}
}
