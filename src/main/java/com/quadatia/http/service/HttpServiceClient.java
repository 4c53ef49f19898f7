package com.quadatia.http.service;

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

public final class HttpServiceClient implements HttpCommands {
    private String tag = HttpServiceClient.class.getSimpleName();
    private boolean connected;
    private boolean bound;
    private final Activity activity;
    private final Messenger replyMessenger;
    /**
     * Static, so every client instance shares the last bound service messenger.
     */
    private static Messenger serviceMessenger;

    /**
     * On connect the client registers itself so the service will include it in broadcasts.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceMessenger = new Messenger(service);
            connected = true;
            Log.d(tag, "service connected");

            // -10: register this client with the service
            Message message = Message.obtain(null, 
                    -10);
            sendMessage(message);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            serviceMessenger = null;
            Log.d(tag, "service disconnected");
        }
    };

    public static HttpServiceClient create(Activity activity, HttpListener httpListener) {
        return new HttpServiceClient(activity, httpListener);
    }

    private HttpServiceClient(Activity activity, HttpListener httpListener) {
        this.activity = activity;
        replyMessenger = new Messenger(new IncomingHandler(httpListener));
    }

    /**
     * Returns false and silently drops the message when not connected or when the send fails;
     * replyTo is attached so the service knows where to answer.
     */
    private boolean sendMessage(Message msg) {
        if (connected && serviceMessenger != null) {
            try {
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
                return true;
            } catch (RemoteException e) {
                Log.e(tag, "error sending message: ", e);
            }
        }
        return false;
    }

    public void reset() {
        Message message = Message.obtain(null,
                14);
        sendMessage(message);
    }

    public void loadPage(int port) {
        // The page number is boxed into obj, which the service handler casts back to int.
        Message message = Message.obtain(null,
                12, port);
        sendMessage(message);
    }

    /**
     * Unregisters before unbinding because the unregister message must go out while the binding is
     * still live.
     */
    public void disconnect() {
        if (bound) {
            // If we have received the service, and hence registered with
            // it, then now is the time to unregister.
            if (serviceMessenger != null) {
                Message msg = Message.obtain(null,
                        -20);
                sendMessage(msg);
            }
            // Detach our existing connection.
            activity.unbindService(connection);
            bound = false;
            connected = false;
            Log.d(tag, "disconnecting..");
        }
    }

    @Override
    public void setPriority(int priority) {
        // Priority travels in obj and is cast back to int on the service side.
        Message message = Message.obtain(null,
                16, priority);
        sendMessage(message);
    }

    /**
     * connected only turns true in onServiceConnected, so calling connect twice before the bind
     * completes binds twice.
     */
    public void connect() {
        if (!connected) {
            // Establish a connection with the service.  We use an explicit
            // class name because there is no reason to be able to let other
            // applications replace our component.
            activity.bindService(new Intent(activity, SimpleHttpService.class), connection, Context.BIND_AUTO_CREATE );
            bound = true;
            Log.d(tag, "connecting..");
        } else {
            Log.d(tag, "not bound not connecting..");
        }
    }
}
