/*
 * Starts DownloadService for every broadcast it receives; each start runs onStartCommand, which
 * restarts polling of running downloads.
 */
package com.quadatia.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DownloadReceiver extends BroadcastReceiver {
    String logTag = DownloadReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(logTag, "onReceive()");
        context.startService(new Intent(context, DownloadService.class));
    }

}
