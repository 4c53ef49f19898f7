/*
 * Installs one voice archive off the main thread and writes it into the speech data through
 * DataInstaller.installFile. The archive is either copied first from the app assets into a tmp
 * folder or read from the given path. For a path install the listener hears 14 before the work
 * starts, and 16 or 15 with the result afterwards.
 */
package com.dalnefen.engine.data.io.archive;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalnefen.engine.data.files.AppDataFiles;

import java.io.File;

public class VoiceInstallTask extends AsyncTask {
    String tag = VoiceInstallTask.class.getSimpleName();
    private final Context context;
    private final InstallListener listener;
    private final boolean external;
    private final boolean fromAssets;

    public VoiceInstallTask(Context context, boolean fromAssets, boolean external, InstallListener listener) {
        this.context = context;
        this.listener = listener;
        this.external = external;
        this.fromAssets = fromAssets;
    }

    /**
     * Uses only the first argument. Any exception, including a failed asset copy, is returned
     * wrapped in an InstallException rather than thrown, and null means success.
     */
    protected Exception installVoiceFile(String... filename) {

        File voice;
        try {
            if (fromAssets) {
                AppDataFiles.copyAsset(context, filename[0], "tmp", external);
                voice = new File(AppDataFiles.getStorageDir(context, external), "/tmp/" + filename[0]);
            } else {
                voice = new File(filename[0]);
            }
            DataInstaller installer = new DataInstaller(context, null, external);
            installer.installFile(voice, true);
            return null;
        } catch (Exception e) {
            Log.e(tag, "Failed voice file installation: ", e);
            return new InstallException("Failed voice file installation", e);
        }
    }

    /**
     * Asset installs report 16 and path installs report 15, each with the exception or null.
     */
    protected void reportResult(Exception result) {
        super.onPostExecute(result);
        if(fromAssets){
            listener.onResult(16, result);
        }
        else {
            listener.onResult(15, result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return installVoiceFile(java.util.Arrays.copyOf(params, params.length, String[].class));
    }
    @Override
    protected void onPostExecute(Object result) {
        reportResult((Exception) result);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only path installs get this early callback, 14 with no error, before the background work
        // starts.
        if(!fromAssets){
            listener.onResult(14, null);
        }
    }
}
