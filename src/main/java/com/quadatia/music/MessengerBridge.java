/*
 * Wraps a ServiceHandler in a Messenger: getBinder gives that Messenger's binder to binding
 * clients, and send puts an int code and object into a Message and broadcasts it through the
 * handler to each registered client.
 */
package com.quadatia.music;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

public final class MessengerBridge {

    private final Messenger messenger;
    private ServiceHandler handler;

    public MessengerBridge(MusicControls musicControls) {
        this.handler = new ServiceHandler(musicControls);
        messenger = new Messenger(handler);
    }

    public IBinder getBinder() {
        return this.messenger.getBinder();
    }

    public void send(int message, Object obj) {
        Message msg = Message.obtain(null, message);
        msg.obj = obj;
        handler.broadcast(msg);
    }
}
