/*
 * Binds an Activity to DataService and talks to it through Messengers. connect() starts the
 * binding, and when the service connects the client at once sends code 20. Replies come back to
 * IncomingHandler, which passes them to the ProgressListener, and code 60 also triggers a data
 * request. Requests are dropped unless the service is connected, so call connect() first and
 * disconnect() to unbind. The connected and bound flags are shared between the public methods and
 * the ServiceConnection callbacks.
 */
package com.dalnefen.engine.data;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DataServiceClient {

    String tag = DataServiceClient.class.getSimpleName();

    private final Activity activity;
    private final ProgressListener listener;

    private final Messenger replyMessenger;
    private Messenger serviceMessenger;
    /**
     * True only between onServiceConnected and either onServiceDisconnected or disconnect();
     * sendMessage checks it before using serviceMessenger.
     */
    private boolean connected;
    /**
     * Set as soon as bindService is called, before any connection exists, so disconnect() can
     * unbind a binding that has not connected yet.
     */
    private boolean bound;

    private DataServiceClient(Activity activity, ProgressListener listener) {
        // Handler() with no arguments uses the Looper of the creating thread, so create() must run
        // on a thread that has one, and replies are handled on that thread.
        this.replyMessenger = new Messenger(new IncomingHandler());
        this.serviceMessenger = null;
        this.activity = activity;
        this.listener = listener;
    }

    public static DataServiceClient create(Activity activity, ProgressListener listener) {
        return new DataServiceClient(activity, listener);
    }

    /**
     * Returns true only if the message was handed to the service; it returns false when not
     * connected or when send throws RemoteException, and callers ignore the result.
     */
    private boolean sendMessage(Message m) {
        if (connected) {
            try {
                // Setting replyTo on every outgoing message lets the service answer on
                // IncomingHandler.
                m.replyTo = replyMessenger;
                serviceMessenger.send(m);
                return true;
            } catch (RemoteException e) {
                Log.e(tag, "error sending request: ", e);
            }
        }
        return false;
    }

    /**
     * Guards on connected, not bound, so calling this twice before the service connects issues a
     * second bindService with the same connection.
     */
    public void connect() {
        if (!connected) {
            activity.bindService(new Intent(activity, DataService.class), connection, Context.BIND_AUTO_CREATE);
            bound = true;
            Log.d(tag, "connecting...");
        } else
            Log.d(tag, "data service already bound not connecting");
    }

    /**
     * Does nothing unless bindService was called; it clears both flags itself because unbinding
     * does not call onServiceDisconnected.
     */
    public void disconnect() {
        if (bound) {
            // sendMessage also checks connected, so code 21 is sent only if the service is still
            // connected, and it goes out before unbindService.
            if (serviceMessenger != null)
                sendMessage(Message.obtain(null, 21));
            activity.unbindService(connection);
            bound = false;
            connected = false;
            Log.d(tag, "disconnecting...");
        }
    }

    /**
     * Fire-and-forget: code 10 is silently dropped if the service is not connected.
     */
    public void requestData() {
        sendMessage(Message.obtain(null, 10));
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wrapping the IBinder gives the Messenger that sendMessage writes to.
            serviceMessenger = new Messenger(service);
            connected = true;
            Log.d(tag, "service connected");
            sendMessage(Message.obtain(null, 20));  // try to connect...
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // bound stays true here, so a later disconnect() still calls unbindService.
            serviceMessenger = null;
            connected = false;
            Log.d(tag, "service disconnected");
        }
    };

    /**
     * Routes replies by msg.what: code 60 requests data and then reaches onComplete with 60, code
     * 61 reaches onComplete with 61, and any other code goes to onProgressChanged as the progress
     * value.
     */
    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 60:
                    Log.d(tag, "CONNECTED");
                    requestData();
                    // falls through: the listener is told of the connection state as well
                case 61:
                    Log.d(tag, "DISCONNECTED");
                    listener.onComplete(msg.what);
                    break;
                // Any code other than 60 or 61, for example 45, is passed as it stands to
                // onProgressChanged(45).
                default:
                    listener.onProgressChanged(msg.what);
                    break;
            }
        }
    }
}
