/*
 * Records one finished workout in Google Fit off the main thread, then marks the local session row
 * as synced. doInBackground calls insertSession, which builds the request with buildSession. The
 * request holds a session and one data set with a single activity-segment point spanning the start
 * and end times. It then blocks for up to one minute on the Fitness Sessions API. The row whose
 * _id equals rowId gets syncstate set to 1 only when the status is successful; a failure or
 * timeout leaves the row as it was.
 */
package com.dalnefen.workout.fit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.dalnefen.engine.data.models.SessionTable;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class FitSessionTask extends AsyncTask<Void, Void, Void> {

    String tag = FitSessionTask.class.getSimpleName();
    final long rowId;
    final String sessionDescription;
    final String sessionName;
    final ContentResolver resolver;
    final GoogleApiClient client;
    final String packageName;
    final long startMillis;
    final long endMillis;

    public FitSessionTask(
            Context context, GoogleApiClient client, String packageName, long rowId,
            String sessionName, String sessionDescription, long startMillis, long endMillis) {
        this.rowId = rowId;
        this.sessionName = sessionName;
        this.sessionDescription = sessionDescription;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        // Only the application context's resolver is kept, so the task holds no reference to the
        // passed context itself.
        this.resolver = context.getApplicationContext().getContentResolver();
        this.client = client;
        this.packageName = packageName;
    }

    /**
     * Builds a request that inserts a {@link Session} and {@link DataSet} into the Fitness store
     */
    private SessionInsertRequest buildSession(String sessionName, String sessionDescription,
                                              long startMillis, long endMillis) {

        Log.d(tag, "insertWorkoutSession() [name:" + sessionName + "] " +
                "[desc:" + sessionDescription + "][start:" + startMillis +
                "][end:" + endMillis + "]");
        // Create a data source
        String activitySystemType = "interval_training.high_intensity";
        // A raw activity-segment source owned by packageName; the same activity string is set on
        // both the data point and the session, so the two describe one workout type.
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(packageName)
                .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                .setName("workout-session")
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet dataSet = DataSet.create(dataSource);

        // One point covers the whole interval; for example, a start of 1,000,000 and an end of
        // 1,600,000 ms makes a ten-minute segment.
        DataPoint intervalDataPoint = dataSet.createDataPoint().setTimeInterval(startMillis,
                endMillis, TimeUnit.MILLISECONDS);
        intervalDataPoint.getValue(Field.FIELD_ACTIVITY).setActivity(activitySystemType);
        dataSet.add(intervalDataPoint);

        // Create a session with metadata about the activity.
        Session session = new Session.Builder()
                .setName(sessionName)
                .setDescription(sessionDescription)
                .setIdentifier(UUID.randomUUID().toString())
                .setActivity(activitySystemType)
                .setStartTime(startMillis, TimeUnit.MILLISECONDS)
                .setEndTime(endMillis, TimeUnit.MILLISECONDS)
                .build();

        // The session and its data set travel in one request, so they are inserted together.
        SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                .setSession(session)
                .addDataSet(dataSet)
                .build();
        return insertRequest;
    }

    protected Void insertSession(Void... args) {
        SessionInsertRequest request = buildSession(sessionName, sessionDescription, startMillis, endMillis);
        Log.i(tag, "Inserting the session in the History API");
        // await blocks the calling thread, so this must run from doInBackground; after one minute
        // it returns a non-success status instead of waiting longer.
        com.google.android.gms.common.api.Status insertStatus = Fitness.SessionsApi.insertSession(client, request)
                .await(1, TimeUnit.MINUTES);

        // Check to see if the insertion succeeded.
        if (!insertStatus.isSuccess()) {
            Log.i(tag, "There was a problem inserting the session: " +
                    insertStatus.getStatusMessage());
            return null;
        }
        // Rows with an id of 0 or below are skipped: the Fit insert still happens, but no local
        // row is marked.
        if (rowId > 0) {
            ContentValues values = new ContentValues();
            // syncstate is set to 1 only after a successful insert; the where clause binds rowId
            // as a string argument.
            values.put("syncstate", Integer.valueOf(1));
            resolver.update(SessionTable.CONTENT_URI,
                    values,
                    "_id=?",
                    new String[]{String.valueOf(rowId)});
        }
        Log.d(tag, "added session to fit api history!!!");
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on AsyncTask's background thread, and the result is always null.
        return insertSession(params);
    }
}
