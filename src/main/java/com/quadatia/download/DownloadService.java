/*
 * Polls the download table for running transfers and broadcasts their state to bound clients.
 * Clients talk to it through ServiceMessenger, and a refresh-rate message reaches onProgress and
 * restarts polling. MonitorTask runs on the service's Handler, lists running downloads with status
 * write-back, and passes them to onInfoList, which broadcasts a state code with each info.
 */
package com.quadatia.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.List;

public class DownloadService extends Service implements InfoListListener, ProgressListener {
    String logTag = DownloadService.class.getSimpleName();
    // 106: idle, 107: running, 108: completed, 109: failed
    private int state = 106;

    /**
     * Milliseconds between polls after the first; onProgress replaces it.
     */
    private long refreshRate = 1000;
    private Handler handler = new Handler();
    private MonitorTask monitorTask;
    private ServiceMessenger messenger = new ServiceMessenger(this);
    private DownloadManager2 downloadManager;

    /**
     * Removing the pending task first keeps a single chain of polls queued. The first poll waits
     * 5000 ms and later ones wait refreshRate: after onProgress(700), polls fall at 5 s, 5.7 s,
     * 6.4 s and so on.
     */
    synchronized void startMonitoring() {
        Log.d(logTag, "startMonitoring() ");
        if (monitorTask != null) {
            handler.removeCallbacks(monitorTask);
        }
        monitorTask = new MonitorTask(this, this, handler, refreshRate);
        handler.postDelayed(monitorTask, 5000L);
    }

    @Override
    public void onProgress(long refreshRate) {
        this.refreshRate = refreshRate;
        Log.d(logTag, "info() [refreshRate:" + refreshRate + "]");
        startMonitoring();
    }

    @Override
    public void onInfoList(@NonNull List<DownloadInfo> infoList) {
        // One message goes out per info, so a client sees every running download; an empty list
        // broadcasts idle with the Integer 106 as obj.
        if (infoList.size() > 0) {
            for (DownloadInfo info : infoList) {
                // Each download is running unless its own status says otherwise.
                state = 107;
                Log.d(logTag, "[id:" + info.rowId + "] [downloaded:" + info.downloadedBytes + "] [totalsize:" + info.totalSize + "] [status:" + info.status + "] [reason:" + info.reason + "]");

                // FileDownloader status codes: -3 completed, -1 error
                if (-3 == info.statusCode) {
                    state = 108;
                    info.completed = true;
                    downloadManager.updateDownloadInfo(info);
                    stopMonitoring();
                } else if (-1 == info.statusCode) {
                    state = 109;
                    stopMonitoring();
                }
                messenger.sendMessage(state, info);
            }
        } else {
            state = 106;
            messenger.sendMessage(state, state);
            stopMonitoring();
        }
    }

    synchronized void stopMonitoring() {
        Log.d(logTag, "stopMonitoring() " + monitorTask);
        if (monitorTask != null) {
            handler.removeCallbacks(monitorTask);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = new DownloadManager2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMonitoring();
    }

    /**
     * Each start, such as one from DownloadReceiver, restarts polling with the current
     * refreshRate.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startMonitoring();
        return super.onStartCommand(intent, flags, startId);
    }

    private class MonitorTask implements Runnable {
        private final Handler handler;
        private final InfoListListener listener;
        private final long interval;
        private DownloadManager2 manager;

        private MonitorTask(Context context, InfoListListener listener, Handler handler, long interval) {
            this.listener = listener;
            this.handler = handler;
            this.interval = interval;
            manager = new DownloadManager2(context);
        }

        @Override
        public void run() {
            List<DownloadInfo> downloadInfoList = manager.listRunningInfos(true);
            if (listener != null) {
                listener.onInfoList(downloadInfoList);
            }

            // Reposts only while some row is running and some client is registered.
            // listRunningInfos stores a finished or failed row as not running, so the next poll
            // finds the list empty, broadcasts idle and stops.
            if (downloadInfoList.size() > 0 && messenger.getClients().size() > 0) {
                handler.postDelayed(this, interval);
            }
        }
    }
}
