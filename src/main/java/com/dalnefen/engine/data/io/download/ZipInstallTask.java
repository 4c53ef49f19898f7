/*
 * Installs a finished download's zip into app media on a background thread. On the UI thread it
 * then refreshes exercise availability, broadcasts an update and launches the next queued
 * download. The callback receives 10 before work starts, then 11 on success or 130 with the
 * exception on failure. execute must be given two Boolean arguments.
 */
package com.dalnefen.engine.data.io.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.dalnefen.engine.data.io.WorkoutInstaller;
import com.dalnefen.engine.data.io.archive.InstallListener;
import com.quadatia.download.Download;

import java.io.File;
import java.util.zip.ZipFile;

public class ZipInstallTask extends AsyncTask<Boolean,Void,Exception>{
    String tag = ZipInstallTask.class.getSimpleName();
    private final InstallListener callback;
    private final Context context;
    private final Download download;
    private boolean updateExercises;
    private boolean installAsProgram;
    public ZipInstallTask(Context context, Download download, InstallListener callback){
        this.context = context;
        this.download = download;
        this.callback = callback;
    }

    /**
     * params[0] becomes updateExercises and params[1] installAsProgram; fewer than two arguments
     * throws. The zip is read from the downloads folder of the app's external files directory,
     * under download.name.
     */
    protected Exception installZip(Boolean... params) {
        updateExercises = params[0];
        installAsProgram = params[1];
        Log.d(tag,"processing download " + download.downloadId);
        Exception error = null;
        try {
            File downloads = new File(context.getExternalFilesDir(null), "/downloads");
            File source = new File(downloads,download.name);
            ZipFile zipFile = new ZipFile(source.getAbsolutePath());
            WorkoutInstaller workoutInstaller = new WorkoutInstaller(context,true);
            workoutInstaller.writeMediaToDisk(context, zipFile, updateExercises);
            zipFile.close();
        } catch (Exception ex){
            error = ex;
            Log.e(tag,"error installing zip", error);
        }
        // Sent whether the install succeeded or failed, clearing the in-progress state broadcast
        // by startDownload.
        Intent cast = new Intent("com.dalnefen.workout.action.ACTION_DOWNLOADING");
        cast.putExtra("com.dalnefen.workout.action.ARG_DOWNLOAD_RUNNING",false);
        context.sendBroadcast(cast);
        Log.d(tag,"done processing download for: " + download.name);

        return  error;
    }

    /**
     * On an install error the callback gets 130 and returns at once, so availability is not synced
     * and no further queued download is started.
     */
    protected void onInstallFinished(Exception result) {
        super.onPostExecute(result);
        if(result != null){
            callback.onResult(130,result);
            return;
        }
        try {
            // Set Exercise Availabilities
            DownloadQueue.syncExerciseAvailability(context,updateExercises,installAsProgram);

            // Trigger UI update and mark as complete
            context.sendBroadcast(new Intent("com.dalnefen.engine.data.helpers.ACTION_EXERCISES_UPDATED"));
            callback.onResult(11,null);

            // Download Next UP (if any)
            new QueuedDownloadTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception ex){
            Log.e(tag, "failed to update available downloads ",ex);
            callback.onResult(130,ex);
        }
    }

    @Override
    protected Exception doInBackground(Boolean... params) {
        return installZip(params);
    }

    @Override
    protected void onPostExecute(Exception exception) {
        onInstallFinished(exception);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onResult(10,null);
    }
}
