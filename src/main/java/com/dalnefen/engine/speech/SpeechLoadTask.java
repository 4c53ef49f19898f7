/*
 * Prepares the sounds for one voice, gender and target (the device or a cast receiver) on a
 * background thread. If the shared SoundPoolState already holds that combination it does no work.
 * Otherwise it resets the shared pool and queries the matching voice rows. It then loads each file
 * into the pool or, when casting, collects the paths and maps each row id to its list position.
 * The listener gets state 1 before the work starts, progress without repeats, and state 2 with the
 * path list: null when loading was skipped, empty on the device.
 */
package com.dalnefen.engine.speech;

import android.content.Context;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LongSparseArray;

import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.models.Speech;
import com.dalnefen.engine.data.models.VoiceTable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SpeechLoadTask extends AsyncTask<Void, Integer, List<SpeechData>> {

    String tag = SpeechLoadTask.class.getSimpleName();

    private final String voice;
    private final Context context;
    private final boolean female;
    private final boolean cast;
    /**
     * Held weakly so the task does not keep the listener alive. Callbacks are dropped once the
     * listener has been collected.
     */
    private final WeakReference<SpeechLoadListener> listenerRef;
    /**
     * Last percentage sent to the listener, used to skip repeats.
     */
    private int lastProgress;

    public SpeechLoadTask(Context context, boolean female, boolean cast, String voiceWord, SpeechLoadListener listener) {
        super();
        this.context = context;
        this.female = female;
        this.voice = voiceWord;
        this.listenerRef = new WeakReference<>(listener);
        this.cast = cast;
    }

    @Override
    protected List<SpeechData> doInBackground(Void... params) {
        List<SpeechData> paths = new ArrayList<>();

        publishProgress(0);

        // Already loaded, so completion is reported and null is returned instead of a path list.
        if (SoundPoolState.getInstance().isLoaded(voice, female, cast)) {
            publishProgress(100);
            return null;
        }

        Cursor cursor = context.getContentResolver().query(VoiceTable.CONTENT_URI,
                null,
                "female=? AND voice=?",
                new String[]{female ? "1" : "0", voice},
                null);

        List<Speech> speeches = VoiceTable.getRows(cursor, true);

        // Reset must run before the pool and map are fetched, because it replaces the pool. A
        // reference taken earlier would point at the released pool.
        SoundPoolState.getInstance().reset();

        LongSparseArray<Integer> loadedIds = SoundPoolState.getInstance().getLoadedIds();
        SoundPool soundPool = SoundPoolState.getInstance().getSoundPool();

        final int length = speeches.size();

        // Recorded now so that later isLoaded calls with the same arguments return true once the
        // map has any entry.
        SoundPoolState.getInstance().setCurrent(voice, female, cast);

        File storageInternal = AppDataFiles.getStorageDir(context, true);
        File storageExternal = AppDataFiles.getStorageDir(context, false);

        // A missing storage directory gives an empty prefix, leaving only the resource string.
        String storagePathInternal = storageInternal !=null ? storageInternal.getAbsolutePath() : "";
        String storagePathExternal = storageExternal !=null ? storageExternal.getAbsolutePath() : "";

        for (int index = 0; index < length; index++) {
            Speech speech = speeches.get(index);
            // The resource string is appended directly, with no separator added.
            String resourcePath = (speech.internal ? storagePathInternal : storagePathExternal) + speech.resource;

            if (cast) {
                // when casting, the id maps to the position in the returned path list
                paths.add(new SpeechData(resourcePath, speech.word));
                loadedIds.put(speech._id, index);
                Log.d(tag, "[chromecast]+ [_id:"+speech._id+"] -> [sound: "+index+"] ");
            } else {
                int loadedId = soundPool.load(resourcePath, 1);
                loadedIds.put(speech._id, loadedId);
                Log.d(tag, "[device]+ [_id:"+speech._id+"] -> [sound: "+loadedId+"] ");
            }

            // Uses the index before it advances. With 4 rows this reports 0, 25, 50 and 75, and
            // the loop never reports 100.
            float progress = (((float)index / (float)length) * 100f);

            publishProgress(Math.round(progress));
        }

        return paths;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        SpeechLoadListener listener = listenerRef.get();

        if (listener != null) listener.onStateChanged(1, null);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        SpeechLoadListener listener = listenerRef.get();

        // Drops repeats: two rows that round to the same percentage produce only one callback.
        if (listener != null && values[0] != lastProgress) {
            lastProgress = values[0];
            listener.onProgress(lastProgress);
        }
    }

    @Override
    protected void onPostExecute(List<SpeechData> speechDataList) {
        super.onPostExecute(speechDataList);
        SpeechLoadListener listener = listenerRef.get();

        if (listener != null) listener.onStateChanged(2, speechDataList);
    }
}
