/*
 * Wraps a ServiceHandler in a Messenger: getBinder gives its binder to clients, and send puts an
 * event code and an object in a Message and broadcasts it to every registered client.
 */
package com.quadatia.http.service;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

public final class ServiceStub {
    private ServiceHandler handler;
    private final Messenger messenger;

    public ServiceStub(HttpCommands httpCommands) {
        handler = new ServiceHandler(httpCommands);
        messenger = new Messenger(handler);
    }

    public IBinder getBinder() {
        return messenger.getBinder();
    }

    public void send(int event, Object object) {
        Message message = Message.obtain( null, event );
        message.obj = object;
        handler.broadcast(message);
    }
}
