/*
 * Connects an Activity to MusicService over a bound Messenger and turns each MusicControls call
 * into a Message carrying an int code and an optional obj. bind starts the binding; when
 * onServiceConnected runs, the client becomes bound and sends -10, and the service's replies reach
 * the listener through ClientHandler. Control messages are dropped until bound is true. disconnect
 * sends -20 when a service Messenger exists, then unbinds and resets both flags.
 */
package com.quadatia.music;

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

public final class MusicServiceClient implements MusicControls {

    /**
     * Static, so every instance of this class shares one Messenger; it is set and cleared only in
     * the connection callbacks.
     */
    private static Messenger serviceMessenger;
    /**
     * Attached as replyTo on each outgoing message, so the service can answer through
     * ClientHandler to the listener given at creation.
     */
    private final Messenger replyMessenger;
    private String tag = MusicServiceClient.class.getSimpleName();
    /**
     * Set by onServiceConnected and cleared by disconnect; sendMessage sends only while it is
     * true.
     */
    private boolean bound;
    /**
     * Set once bindService is called, before bound, so disconnect() also unbinds a binding that has
     * not connected yet.
     */
    private boolean bindRequested;
    private final Activity activity;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceMessenger = new Messenger(service);
            bound = true;
            Log.d(tag, "service connected");
            // register this client with the service
            sendMessage(Message.obtain(null, -10));
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            serviceMessenger = null;
            Log.d(tag, "service disconnected");
        }
    };

    private MusicServiceClient(Activity activity, MusicEventListener listener) {
        this.activity = activity;
        this.replyMessenger = new Messenger(new ClientHandler(listener));
    }

    public static MusicServiceClient create(Activity activity, MusicEventListener listener) {
        return new MusicServiceClient(activity, listener);
    }

    /**
     * Returns false when not bound or when the send throws RemoteException; no caller here reads
     * the result.
     */
    private boolean sendMessage(Message msg){
        if (bound) {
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

    public void disconnect() {
        // Guards unbindService, which the platform rejects for a connection that is not bound, so
        // a second disconnect does nothing.
        if(bindRequested) {
            if (serviceMessenger != null) {
                // unregister this client before unbinding
                sendMessage(Message.obtain(null, -20));
            }
            activity.unbindService(serviceConnection);
            bound = false;
            bindRequested = false;
            Log.d(tag, "disconnecting..");
        }
    }

    @Override
    public void seek(int position) {
        // The position is boxed into obj, and ServiceHandler casts obj back to int for code 14.
        sendMessage(Message.obtain(null, 14, position));
    }

    @Override
    public void playFile(MusicService.MusicFile musicFile) {
        sendMessage(Message.obtain(null, 11, musicFile));
    }

    @Override
    public void play() {
        sendMessage(Message.obtain(null, 10, null));
    }

    @Override
    public void setVolume(int volume) {
        sendMessage(Message.obtain(null, 16, volume));
    }

    @Override
    public void pause() {
        sendMessage(Message.obtain(null, 12, null));
    }

    @Override
    public void setPlayerType(int speed) {
        sendMessage(Message.obtain(null, 17, speed));
    }

    @Override
    public void stop() {
        sendMessage(Message.obtain(null, 13, null));
    }

    @Override
    public void publishInfo() {
        sendMessage(Message.obtain(null, 15, null));
    }

    public void bind() {
        // Skipped once connected; BIND_AUTO_CREATE starts the service if it is not already
        // running.
        if(!bound) {
            Intent intent = new Intent(activity, MusicService.class);
            activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            bindRequested = true;
            Log.d(tag, "connecting..");
        } else {
            Log.d(tag, "not bound not connecting..");
        }
    }
}
