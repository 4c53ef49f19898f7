/*
 * Decodes client messages on the service side: a refresh rate goes to the ProgressListener,
 * register and unregister keep the client list, and a stop code stops the service. The listener is
 * held weakly, so once it has been collected every message is ignored.
 */
package com.quadatia.download;

import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ServiceHandler extends Handler {
    private final ArrayList<Messenger> clients = new ArrayList<>();
    private final WeakReference<ProgressListener> serviceRef;

    public ServiceHandler(ProgressListener receiver) {
        this.serviceRef = new WeakReference<>(receiver);
    }

    ArrayList<Messenger> getClients() {
        return clients;
    }

    /**
     * Each client gets its own copy from Message.obtain(message), because a Message already queued
     * cannot be sent again. A client whose send throws is removed and i steps back, so the next
     * client, now at index i, is not skipped.
     */
    public void broadcast(Message message) {
        for (int i = 0; i < clients.size(); i++) {
            try {
                clients.get(i).send(Message.obtain(message));
            } catch (Exception e) {
                clients.remove(i);
                i--;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        final ProgressListener receiver = serviceRef.get();
        if (receiver != null) {
            switch (msg.what) {
                case 1: // new refresh rate
                    receiver.onProgress((long) msg.obj);
                    break;
                case -10: // register client
                    clients.add(msg.replyTo);
                    broadcast(Message.obtain(null, -10));
                    break;
                case -20: // unregister client
                    clients.remove(msg.replyTo);
                    // Only the client that left is told; the others stay connected.
                    try {
                        msg.replyTo.send(Message.obtain(null, -20));
                    } catch (Exception e) {
                        // The client is gone already.
                    }
                    break;
                case -30: // stop service
                    ((Service) receiver).stopSelf();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
