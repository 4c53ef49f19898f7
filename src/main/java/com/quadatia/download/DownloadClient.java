/*
 * Binds an Activity to DownloadService and exchanges Messages with it: requests go out through the
 * service's Messenger, and replies come back to a Messenger wrapping ClientHandler. connect binds;
 * once connected, the client registers with code -10, and disconnect sends -20 and unbinds.
 * onProgress forwards a refresh rate with code 1.
 */
package com.quadatia.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public final class DownloadClient implements ProgressListener {
    private String logTag = DownloadClient.class.getSimpleName();
    /**
     * Static, so every DownloadClient in the process shares the latest connected service
     * messenger, and onServiceDisconnected clears it for all of them.
     */
    private static Messenger serviceMessenger;
    private final Activity activity;
    private final Messenger replyMessenger;
    private boolean bound;
    /**
     * Set once bindService is called, before bound, so disconnect() also unbinds a binding that has
     * not connected yet.
     */
    private boolean bindRequested;

    private DownloadClient(Activity activity, DownloadStateListener listener) {
        this.activity = activity;
        replyMessenger = new Messenger(new ClientHandler(listener));
    }

    public static DownloadClient create(Activity activity, DownloadStateListener context) {
        return new DownloadClient(activity, context);
    }

    /**
     * Messages are dropped, returning false, while not bound, while the service is disconnected
     * or when sending fails.
     */
    private boolean sendMessage(Message message) {
        if (bound && serviceMessenger != null) {
            try {
                // replyTo lets ServiceHandler add or remove this client and answer it.
                message.replyTo = replyMessenger;
                serviceMessenger.send(message);
                return true;
            } catch (RemoteException e) {
                Log.e(logTag, "error sending message: ", e);
            }
        }
        return false;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DownloadClient.serviceMessenger = new Messenger(service);
            // Set before the register message goes out, because sendMessage drops anything sent
            // while unbound.
            bound = true;
            Log.d(logTag, "service connected");
            // register with the service
            sendMessage(Message.obtain(null, -10));
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            DownloadClient.serviceMessenger = null;
            Log.d(logTag, "service disconnected");
        }
    };

    public void disconnect() {
        if (!bindRequested) {
            return;
        }
        if (DownloadClient.serviceMessenger != null) {
            // unregister from the service
            sendMessage(Message.obtain(null, -20));
        }
        // Reached whenever bindService was called, whether or not the service connected;
        // unbindService takes the same connection object that was bound.
        activity.unbindService(connection);
        bound = false;
        bindRequested = false;
        Log.d(logTag, "disconnecting..");
    }

    @Override
    public void onProgress(long refreshRate) {
        // The long is boxed into obj; ServiceHandler unboxes it and passes it to
        // DownloadService.onProgress.
        sendMessage(Message.obtain(null, 1, refreshRate));
    }

    public void connect() {
        if (!bound) {
            // BIND_AUTO_CREATE creates the service if it is not running.
            activity.bindService(new Intent(activity, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
            bindRequested = true;
            Log.d(logTag, "connecting..");
        } else {
            Log.d(logTag, "not bound not connecting..");
        }
    }
}
