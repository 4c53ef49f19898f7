/*
 * Runs a package install off the main thread: the background step installs the named archive
 * through a DataInstaller rooted at the app's files directory. The main-thread step turns the
 * returned exception, or null, into a listener result code.
 */
package com.dalnefen.engine.data.io.archive;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

public class DataInstallTask extends AsyncTask {
    String tag = DataInstallTask.class.getSimpleName();
    private final Context context;
    private final InstallListener listener;

    public DataInstallTask(Context context, InstallListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Uses only the first argument, so at least one is expected; a null or empty name falls back
     * to data.zip. The InstallException is returned instead of thrown so it can cross over to
     * onPostExecute.
     */
    protected Exception install(String... filename) {

        String file = filename[0];
        if (TextUtils.isEmpty(file)) {
            file = "data.zip";
        }
        Log.d(tag,"file to install is: "+file);

        final String basePath = context.getFilesDir().getAbsolutePath();

        DataInstaller installer = new DataInstaller(context, basePath, true);
        try {
            // With init true the asset is copied, every workout in its manifest is queued, and all
            // of them are installed before this call returns.
            installer.installNext(true, file, listener);
            return null;
        } catch (InstallException e) {
            Log.e(tag, "installation failed", e);
            return e;
        }

    }

    /**
     * A failure reports 130 with the exception; success reports 13 with null.
     */
    protected void reportResult(Exception result) {
        super.onPostExecute(result);

        if(result != null){
            listener.onResult(130, result);
        }
        else {
            listener.onResult(13, null);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The varargs array of a raw AsyncTask arrives typed as Object[], so its strings are
        // copied into a String[].
        return install(java.util.Arrays.copyOf(params, params.length, String[].class));
    }
    @Override
    protected void onPostExecute(Object result) {
        reportResult((Exception) result);
    }
}
