/*
 * Background task that takes the oldest pending download and tries to start it. Each run handles
 * one entry. Downloads follow one another because ZipInstallTask launches a new instance after
 * each successful install.
 */
package com.dalnefen.engine.data.io.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalnefen.workout.play.R;
import com.quadatia.download.Download;

public class QueuedDownloadTask extends AsyncTask<Void, Void, Void> {

    String tag = QueuedDownloadTask.class.getSimpleName();
    private final Context context;
    public QueuedDownloadTask(Context context){
        this.context = context;
    }


    protected Void processQueue(Void... params) {
        Log.d(tag,"checking download queue...");
        Download next = DownloadQueue.getNextQueued(context);
        if(next != null){
            Log.d(tag,"found queued download ..");
            try {
                // startDownload returns null without starting anything if another download is
                // still running, leaving this entry queued. Any exception is only logged.
                DownloadQueue.startDownload(context, next, context.getString(R.string.engine_data_download_title));
            } catch (Exception ex){
                Log.e(tag,"failed to deque value in queue");
            }
            return null;
        } else {
            Log.d(tag,"queue empty exiting");
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return  processQueue(voids);
    }
}
