package unnamed;

/**
 * Manages sound effect entries and the volume and mute settings
 * of the two audio outputs
 */
public final class ChipManager extends Component {

    /** Number of entry slots, loaded from resource IDs starting at 4000 */
    private int soundCount;

    /** Player for game sound effects */
    private SoundPlayer soundPlayer;

    /** Loaded entries, indexed by resource ID minus 4000 */
    private ChipEntry[] sounds;

    /** Second audio output, driven by the music settings */
    private StoreImpl music;

    /** Execution context for this component */
    private GameEngine context = engine;

    /**
     * Constructs a new ChipManager with the specified parent component
     * 
     * @param owner Parent component
     */
    public ChipManager(Component owner) {
        super(owner);
        setType(9);
        soundCount = 64;
        music = null;
        soundPlayer = null;
        sounds = null;
    }

    /**
     * Initializes all resources required by this manager
     * Sets up the entry array, sound player and second audio output,
     * then applies the stored volumes
     * 
     * @return Resource initialization result
     */
    public final Result init() {
        sounds = new ChipEntry[soundCount];
        soundPlayer = new SoundPlayer();
        if(soundPlayer == null)
        {
            return Result.NO_MEMORY;
        }
        soundPlayer.setActive(true);
        music = new StoreImpl();
        if(music == null)
        {
            return Result.NO_MEMORY;
        }
        music.setActive(true);
        // The volumes are applied only after both outputs exist, because each apply call passes
        // the level straight to its output.
        applySoundVolume(((GameMidlet) context.owner).settings.values.effectsVolume);
        applyMusicVolume(((GameMidlet) context.owner).settings.values.musicVolume);
        return Result.OK;
    }

    /**
     * Stores the sound volume and passes it to the sound player,
     * or 0 while the sound mute flag is set
     * 
     * @param volume Volume level
     */
    private void applySoundVolume(int volume) {
        ((GameMidlet) context.owner).settings.values.effectsVolume = volume;
        // The stored volume keeps its value while muted, so clearing the mute restores the
        // previous level rather than 0.
        soundPlayer.setVolume(((GameMidlet) context.owner).settings.values.effectsMuted ? 0 : volume);
    }

    /**
     * Stores the sound mute flag and reapplies the current sound volume
     * 
     * @param muted true silences sound effects, false restores the stored volume
     */
    public final void setSoundMuted(boolean muted) {
        ((GameMidlet) context.owner).settings.values.effectsMuted = muted;
        // The stored volume is reapplied so that the new mute flag takes effect at once.
        applySoundVolume(((GameMidlet) context.owner).settings.values.effectsVolume);
    }

    /**
     * Returns the stored sound mute flag
     * 
     * @return true if sound effects are silenced, false otherwise
     */
    public final boolean isSoundMuted() {
        return ((GameMidlet) context.owner).settings.values.effectsMuted;
    }

    /**
     * Stores the music volume and passes it to the second audio output,
     * or 0 while the music mute flag is set
     * 
     * @param volume Volume level
     */
    private void applyMusicVolume(int volume) {
        ((GameMidlet) context.owner).settings.values.musicVolume = volume;
        // As with sound, the stored music volume survives muting.
        music.setVolume(((GameMidlet) context.owner).settings.values.musicMuted ? 0 : volume);
    }

    /**
     * Stores the music mute flag and reapplies the current music volume
     * 
     * @param muted true silences music, false restores the stored volume
     */
    public final void setMusicMuted(boolean muted) {
        ((GameMidlet) context.owner).settings.values.musicMuted = muted;
        applyMusicVolume(((GameMidlet) context.owner).settings.values.musicVolume);
    }

    /**
     * Plays the entry loaded for the given resource ID
     * if its kind is one of the kinds the sound player handles
     * 
     * @param soundId Resource ID of the entry
     */
    public final void play(int soundId) {
        int i = soundId;
        // IDs below 4000 are ignored. Callers must keep IDs below 4000 plus soundCount, and
        // start() must have filled the array, or the index falls outside it.
        if(i >= 4000 && sounds[i - 4000] != null)
        {
            ChipEntry sound = sounds[i - 4000];
            ChipKind kind = sound.getKind();
            ChipKind kinds[];
            // Only these four kinds reach the sound player. An entry of any other kind is skipped
            // without any error.
            int count = (kinds = new ChipKind[] {
ChipKind.MIDI, ChipKind.WAV, ChipKind.MP3, ChipKind.AU
            }).length;
            boolean playable = false;
            int j = 0;
            do
            {
                if(j >= count)
                {
                    break;
                }
                ChipKind candidate = kinds[j];
                if(candidate.equals(kind))
                {
                    playable = true;
                    break;
                }
                j++;
            } while(true);
            if(playable)
            {
                soundPlayer.play(sounds[i - 4000], 1, 1);
            }
        }
    }

    /**
     * Loads the entries for resource IDs 4000 onwards
     * Slots whose load fails are left empty
     * 
     * @return Success if at least one entry loaded, error otherwise
     */
    public final Result start() {
        // Only a null player is checked. The array is created in init(), so init() must run before
        // start().
        if(soundPlayer == null)
        {
            return Result.FAILED;
        }
        boolean anyLoaded = false;
        for(int i = 0; i < soundCount; i++)
        {
            ChipSprite sound = new ChipSprite();
            // Slot i holds resource ID 4000 + i. For example, slot 3 holds 4003, and the default
            // 64 slots cover 4000 to 4063.
            Result loadResult = sound.load(i + 4000);
            if(loadResult.isError())
            {
                sounds[i] = null;
            } else
            {
                sounds[i] = sound;
                anyLoaded = true;
            }
        }

        // A single successful load is enough for OK. Only a run in which every slot fails returns
        // FAILED.
        if(!anyLoaded)
        {
            return Result.FAILED;
        } else
        {
            return Result.OK;
        }
    }

    /**
     * Releases all resources held by this manager
     * Should be called when the component is no longer needed
     */
    public final void release() {
        // Both outputs are created in init(), so release() assumes init() has run.
        music.release();
        soundPlayer.release();
    }
}
