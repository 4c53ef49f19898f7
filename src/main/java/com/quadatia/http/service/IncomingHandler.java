package com.quadatia.http.service;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the listener weakly so a pending reply cannot keep it alive; messages arriving after it is
 * collected are dropped.
 */
public class IncomingHandler extends Handler {
    private final WeakReference<HttpListener> listenerRef;

    public IncomingHandler(HttpListener httpListener) {
        listenerRef = new WeakReference<> (httpListener);
    }

    @Override
    public void handleMessage(Message msg) {
        HttpListener httpListener = listenerRef.get();

        if (httpListener != null) {

            switch (msg.what) {
                // -30 / -20: service stopped or client unregistered
                case -30:
                case -20:
                    httpListener.onConnectionChanged(false);
                    break;
                // -10: client registered
                case -10:
                    httpListener.onConnectionChanged(true);
                    break;
                // Types 1 to 3 are passed through unchanged as the type argument, with obj
                // expected to be a SimpleHttpInfo.
                case 1:
                    httpListener.onInfoReceived(1, (SimpleHttpInfo) msg.obj);
                    break;
                case 2:
                    httpListener.onInfoReceived(2, (SimpleHttpInfo) msg.obj);
                    break;
                case 3:
                    httpListener.onInfoReceived(3, (SimpleHttpInfo) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
            }
            // Drops any further queued non-info messages of the same type, so bursts of one such
            // type collapse to the first; info messages (types 1 to 3) are all delivered.
            if (msg.what < 1 || msg.what > 3) {
                removeMessages(msg.what);
            }
        }
    }
}
