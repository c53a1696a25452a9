package unnamed;

/**
 * The second audio output, for music, driven by the music settings
 */
public final class StoreImpl extends SoundPlayer {
}
