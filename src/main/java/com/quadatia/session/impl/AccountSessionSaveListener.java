/*
 * canSave only checks whether the account api is signed in. onSessionReady looks up the session's
 * workout row by its wid through the content resolver, then hands the workout's name and
 * description, the session id and the start and end times in milliseconds to a FitSessionTask
 * running on the shared thread pool.
 */
package com.quadatia.session.impl;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.dalnefen.engine.data.models.Session;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.workout.fit.FitSessionTask;
import com.dalnefen.workout.play.R;
import com.quadatia.mvp.account.AccountApi;
import com.quadatia.session.SessionSaveListener;

/**
 * Saves each finished session to the signed-in fitness account: the session goes into the Fit
 * history under its workout's name, and its row is then marked as synced.
 */
public class AccountSessionSaveListener implements SessionSaveListener {

    private final Activity activity;
    private final AccountApi api;

    public AccountSessionSaveListener(Activity activity, AccountApi api) {
        this.activity = activity;
        this.api = api;
    }

    @Override
    public boolean canSave() {
        return api.isSignedIn();
    }

    @Override
    public void onSessionReady(Session session) {
        // These defaults, the app name and an empty description, stay in place when the query
        // returns null or no rows.
        String name = activity.getString(R.string.app_name);
        String description = "";
        Cursor cursor = activity.getContentResolver().query(WorkoutTable.CONTENT_URI, null, "wid=?",
                new String[]{String.valueOf(session.wid)}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                Workout workout = WorkoutTable.getRow(cursor, false);
                name = workout.name;
                description = workout.desc;
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        // Both session.started and session.completed must be set, since getTime is called on each.
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting on
        // the serial executor.
        new FitSessionTask(activity, (GoogleApiClient) api.getClient(), activity.getPackageName(), session._id,
                name, description, session.started.getTime(), session.completed.getTime())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
