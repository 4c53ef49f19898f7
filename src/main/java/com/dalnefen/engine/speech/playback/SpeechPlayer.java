/*
 * Plays a phrase of '+'-separated words by looking up one voice row per word and stepping through
 * the rows on a background task. Only one task runs at a time. The static currentTask and
 * currentStreamId are shared by play, stop and the task, and play stops the previous task first.
 * On the device each word plays from the shared SoundPoolState pool. When casting, each word is
 * sent as a broadcast instead. The task waits each row's duration between words and reports
 * through the callback.
 */
package com.dalnefen.engine.speech.playback;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.util.LongSparseArray;

import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.models.Speech;
import com.dalnefen.engine.data.models.VoiceTable;
import com.dalnefen.engine.speech.SoundPoolState;
import com.quadatia.cast.message.CastMessages;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class SpeechPlayer {

    static String tag = "a";

    public interface PlaybackCallback {
        void onSpeak(String word, String soundFile);

        void onError(Exception exception);
    }

    private static int currentStreamId;
    private static SpeechPlayTask currentTask;

    /**
     * Words with no matching row are skipped, so 'a+b+c' with no row for b gives two rows, in
     * input order. Failures propagate to play.
     */
    private static LinkedList<Speech> queryRows(Context context, String speech, String accent, boolean female) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        String[] words = speech.split("\\+");

        LinkedList<Speech> rows = new LinkedList<>();

        String query = "word=? AND voice=? AND female=?";
        String female_value = female ? "1" : "0";

        for (String word : words) {
            Cursor cursor = resolver.query(VoiceTable.CONTENT_URI, null, query, new String[]{word, accent, female_value}, null);
            if (cursor != null && cursor.getCount() > 0) rows.add(VoiceTable.getRow(cursor, true));
            if (cursor != null) cursor.close();
        }

        return rows;
    }

    /**
     * Does nothing before the first play. The task loop checks isCancelled before each word, so a
     * cancel takes effect at the next word.
     */
    public static void stop() {
        if (currentTask != null) {
            currentTask.soundPool.stop(currentStreamId);
            currentTask.cancel(true);
        }
    }

    public static void play(Context context, String speech, String voice, boolean female, boolean device, PlaybackCallback callback) {
        stop();

        try {
            List<Speech> rows = queryRows(context, speech, voice, female);

            // The task captures the shared pool and id map when it is constructed.
            currentTask = new SpeechPlayTask(context, rows, callback, device);

            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // Query failures reach the callback when one is given, and are otherwise only logged.
            if (callback != null) callback.onError(e);
            else Log.e(tag, "voice exception: ", e);
        }
    }

    static class SpeechPlayTask extends AsyncTask<Void, Void, Boolean> {
        private final List<Speech> speeches;
        /**
         * Both references are weak. If the context has been collected, nothing plays and the task
         * still returns true.
         */
        private final WeakReference<Context> contextRef;
        private final WeakReference<PlaybackCallback> callbackRef;
        private final SoundPool soundPool;
        private final LongSparseArray<Integer> loadedIds;
        private final boolean useDevice;

        SpeechPlayTask(Context context, List<Speech> speeches, PlaybackCallback callback, boolean device) {
            this.speeches = speeches;
            this.contextRef = new WeakReference<>(context);
            this.callbackRef = new WeakReference<>(callback);

            this.soundPool = SoundPoolState.getInstance().getSoundPool();
            this.loadedIds = SoundPoolState.getInstance().getLoadedIds();

            this.useDevice = device;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Context context = contextRef.get();
            PlaybackCallback callback = callbackRef.get();

            if (context != null) {
                String internal = AppDataFiles.getStorageDir(context, true).getAbsolutePath();
                String external = AppDataFiles.getStorageDir(context, false).getAbsolutePath();

                for (int i = 0; i < speeches.size(); i++) {
                    if (isCancelled()) return false;

                    Speech speech = speeches.get(i);

                    Log.d(tag, "-"+speech.word.toUpperCase()+"-");

                    String resource = (speech.internal ? internal : external) + speech.resource;
                    if (callback != null) callback.onSpeak(WordFormatter.displayWord(speech.word), resource);

                    if (useDevice) {
                        Log.d(tag, "doInBackground: say speech");
                        // On a miss the word is loaded but not played on this pass. A later play
                        // of the same word finds the id and plays it.
                        if (loadedIds.get(speech._id) != null) {
                            // The stream id is kept so that stop and onCancelled can halt the
                            // stream.
                            currentStreamId = soundPool.play(loadedIds.get(speech._id), 1f, 1f, 10, 0, 1f);
                        } else {
                            int loadedId = soundPool.load(resource, 1);
                            loadedIds.put(speech._id, loadedId);
                        }
                    } else {
                        Log.d(tag, "doInBackground: cast speech");
                        // Casting sends the raw word in a SAY broadcast through the application
                        // context, not a file path.
                        Intent sayWord = new Intent("com.quadatia.cast.POST_ACTION");
                        sayWord.putExtra("castaction", CastMessages.MessageState.SAY.toString());
                        sayWord.putExtra("speechdata", speech.word);

                        context.getApplicationContext().sendBroadcast(sayWord);
                    }

                    // Waits the row's duration in milliseconds so the next word starts after this
                    // one.
                    SystemClock.sleep(speech.duration);
                }
            }

            return true;
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            // Halts the last stream that was started when the task is cancelled.
            soundPool.stop(currentStreamId);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            soundPool.stop(currentStreamId);
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            PlaybackCallback callback = callbackRef.get();

            // Success reaches callers as onError(null). A false result comes only from a cancelled
            // run, which AsyncTask passes to onCancelled instead of this method.
            if (callback != null) callback.onError(result ? null : new Exception("failed to load sound"));
        }
    }
}
