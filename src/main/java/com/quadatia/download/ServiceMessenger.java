/*
 * Pairs a ServiceHandler with a Messenger: getBinder gives binding clients a channel into the
 * handler, and sendMessage puts a code and object in a Message that the handler copies to each
 * registered client.
 */
package com.quadatia.download;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;

public final class ServiceMessenger {
    private final Messenger messenger;
    private ServiceHandler handler;

    public ServiceMessenger(ProgressListener listener) {
        handler = new ServiceHandler(listener);
        messenger = new Messenger(handler);
    }
    public IBinder getBinder() {
        return messenger.getBinder();
    }

    public void sendMessage(int messageCode, Object object) {
        final Message message = Message.obtain(null, messageCode);
        message.obj = object;
        handler.broadcast(message);
    }

    ArrayList<Messenger> getClients() {
        return handler.getClients();
    }



}
