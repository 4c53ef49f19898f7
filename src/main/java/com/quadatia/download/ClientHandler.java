/*
 * Turns messages from DownloadService into DownloadStateListener callbacks on the client side:
 * register and unregister replies report bind state, and the state codes the service broadcasts
 * map to idle, running info, completion info and failure. The listener is held weakly, so once it
 * has been collected every message is ignored.
 */
package com.quadatia.download;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ClientHandler extends Handler {
    private final WeakReference<DownloadStateListener> listenerRef;
    public ClientHandler(DownloadStateListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        final DownloadStateListener listener = listenerRef.get();
        if (listener != null) {
            switch (msg.what) {
                case -10: // connected
                    listener.onBindStateChanged(true);
                    break;
                case -20: // disconnected
                case -30: // stopped
                    listener.onBindStateChanged(false);
                    break;
                case 108: // completed
                    // obj carries the DownloadInfo that DownloadService.onInfoList sent with the
                    // state.
                    listener.onInfo((DownloadInfo) msg.obj);
                    break;
                case 107: // running
                    listener.onStopInfo((DownloadInfo) msg.obj);
                    break;
                case 109: // failed
                    listener.onDownloadFailed();
                    break;
                case 106: // idle
                    listener.onDownloadIdle();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

}
