/*
 * A separate singleton that owns its own SoundPool and maps each loaded Speech row to its sound
 * id. loadSpeeches fills the map once from rows whose word column equals the given string, and
 * later calls do nothing until reset clears the map. playSpeech scans the map and plays every
 * entry whose voice and gender match.
 */
package com.dalnefen.engine.speech;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.models.Speech;
import com.dalnefen.engine.data.models.VoiceTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSoundPool {

    private SoundPool soundPool;
    private Map<Speech, Integer> loadedSounds = new HashMap<>();
    private static SpeechSoundPool instance = new SpeechSoundPool();

    private SpeechSoundPool() {
        reset();
    }

    public static SpeechSoundPool getInstance() { return instance;  }

    public void loadSpeeches(Context context, String voice) {
        // The guard is the map size, so a query that returns no rows leaves the map empty and the
        // query runs again on the next call.
        if (loadedSounds.size() == 0) {
            Cursor cursor = context.getContentResolver().query(VoiceTable.CONTENT_URI,
                    null, "word=?", new String[]{ voice }, null);

            List<Speech> speeches = VoiceTable.getRows(cursor,true );

            String internal = AppDataFiles.getStorageDir(context, true).getAbsolutePath();
            String external = AppDataFiles.getStorageDir(context, false).getAbsolutePath();

            for (Speech speech : speeches) {
                // Each file loads with priority 1. The returned id is valid only for this pool.
                int sound = soundPool.load((speech.internal ? internal : external) + speech.resource, 1);
                loadedSounds.put(speech, sound);
            }
        }
    }

    /**
     * Plays the loaded entry whose voice and gender match; duplicate rows in the table share one
     * map entry.
     */
    public void playSpeech(String speech, boolean female) {
        for (Speech loadedSpeech : loadedSounds.keySet()) {
            if (loadedSpeech.female != female) continue;
            if (!speech.equals(loadedSpeech.voice)) continue;

            // The key comes from the map's own key set, so get returns a stored id.
            int soundId = loadedSounds.get(loadedSpeech);

            // Plays with full left and right volume, priority 10, no looping and normal rate.
            soundPool.play(soundId, 1f, 1f, 10, 0, 1f);
        }
    }

    /**
     * The map is cleared only together with releasing an old pool. After a reset, loadSpeeches
     * queries again.
     */
    public void reset() {
        if (soundPool != null) {
            soundPool.release();
            loadedSounds.clear();
        }

        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setVolume(0, 1f, 1f);
    }
}
