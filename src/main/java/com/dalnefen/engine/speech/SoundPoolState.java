/*
 * Keeps one shared SoundPool, a map from speech row ids to loaded ids, and the voice, gender and
 * cast flag that the map was filled for. A loader checks isLoaded, calls reset, calls setCurrent
 * and then fills the map. Players later read the same pool and map through getInstance.
 */
package com.dalnefen.engine.speech;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.LongSparseArray;

public class SoundPoolState {
    static String tag = "d";

    private SoundPool soundPool;
    /**
     * Keyed by speech row id. The value is a SoundPool sound id on the device, or a position in
     * the returned path list when casting.
     */
    private LongSparseArray<Integer> loadedIds = new LongSparseArray<>();
    private static SoundPoolState instance = new SoundPoolState();

    private boolean cast;
    private boolean female;
    private String voice;

    public SoundPoolState() {
        reset();
    }

    public static SoundPoolState getInstance() { return instance;  }

    /**
     * The old pool is released before a new one is built, because sound ids belong to the pool
     * that issued them. The map is cleared only when an old pool existed.
     */
    public void reset() {
        cast = false;
        female = false;
        voice = null;

        if (soundPool != null) {
            soundPool.release();
            loadedIds.clear();
        }

        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setVolume(0, 1f, 1f);
    }

    public boolean isLoaded(String voice, boolean female, boolean cast) {
        // The voice argument must not be null. After reset the stored voice is null, so this
        // comparison is false.
        boolean sameVoice = voice.equals(this.voice);
        boolean sameGender = female == this.female;
        boolean sameTarget = this.cast == cast;

        // An empty map counts as not loaded, even when voice, gender and target all match.
        return sameTarget && sameVoice && sameGender && loadedIds.size() > 0;
    }

    public void setCurrent(String voice, boolean female, boolean cast) {
        this.voice = voice;
        this.female = female;
        this.cast = cast;
    }

    public SoundPool getSoundPool() {
        return soundPool;
    }

    public LongSparseArray<Integer> getLoadedIds() {
        return loadedIds;
    }
}
