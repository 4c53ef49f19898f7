package com.dalnefen.workout.util;

import android.content.Context;
import android.os.AsyncTask;

import com.dalnefen.engine.speech.SpeechSoundPool;
import com.dalnefen.workout.session.ui.phone.SettingsScreen;

/**
 * Loads the voice sample of every language and gender into the shared sound pool, off the main
 * thread, so the settings screen can play one when the language or gender changes.
 */
public class SettingsLoadTask extends AsyncTask<Void, Void, Void> {

    /**
     * The word whose clip is the sample; every voice pack holds it.
     */
    private static final String SAMPLE_WORD = "p_get_ready";

    private final Context context;

    public SettingsLoadTask(SettingsScreen screen) {
        // Only the application context is kept, so the task does not hold the screen after it
        // finishes.
        this.context = screen.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // doInBackground runs on a worker thread, so loading every voice does not block the UI.
        SpeechSoundPool.getInstance().loadSpeeches(context, SAMPLE_WORD);
        return null;
    }
}
