/*
 * Answers any broadcast it receives by handing the currently running download to DataService for
 * processing, and does nothing when no download is marked running.
 */
package com.dalnefen.engine.data.io.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalnefen.engine.data.DataService;
import com.quadatia.download.Download;

public class DownloadReceiver extends BroadcastReceiver {
    String tag = DownloadReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent dIntent) {
     Log.d(tag,"onReceive()");
        Download download = DownloadQueue.getRunningDownload(context);
        Log.d(tag,"queue has : " + download);
        if(download == null) return;
        // The service gets the running record, command 987, internal set to true and the record's
        // installIsProgram flag, and is started explicitly by class.
        Intent sIntent = new Intent(context, DataService.class);
        sIntent.putExtra("downloaded_file", download);
        sIntent.putExtra("command", 987);
        sIntent.putExtra("internal",true);
        sIntent.putExtra("install_is_program", download.installIsProgram);
        Log.d(tag,"starting service..");
        context.startService(sIntent);
    }
}
