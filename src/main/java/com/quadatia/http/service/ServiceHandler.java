package com.quadatia.http.service;

import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps the list of registered client messengers and routes incoming commands to HttpCommands.
 */
public class ServiceHandler extends Handler {
    private final ArrayList<Messenger> clients = new ArrayList<>();
    private final WeakReference<HttpCommands> commandsRef;

    public ServiceHandler(HttpCommands httpCommands) {
        commandsRef = new WeakReference<> (httpCommands);
    }

    /**
     * Each client gets its own copy, because a Message already queued for one client cannot be
     * sent again.
     */
    public void broadcast(Message msg) {
        for (int i = 0; i < clients.size(); i++) {
            try {
                clients.get(i).send(Message.obtain(msg));
            } catch (Exception e) {
                // drop the unreachable client and stay on the same index
                clients.remove(i);
                // Stepping back keeps the next client, which shifted into index i, from being
                // skipped.
                i--;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        HttpCommands httpCommands = commandsRef.get();

        if (httpCommands != null) {
            switch (msg.what) {
                case 12:
                    // obj must be a boxed Integer, or this cast throws.
                    httpCommands.loadPage((int) msg.obj);
                    break;
                case 14:
                    httpCommands.reset();
                    break;
                case 16:
                    httpCommands.setPriority((int) msg.obj);
                    break;
                // -10: register client
                case -10:
                    clients.add(msg.replyTo);
                    // Every client, including the new one, is told a client registered.
                    broadcast(Message.obtain(null, -10));
                    break;
                // -20: unregister client
                case -20:
                    clients.remove(msg.replyTo);
                    // Only the client that left is told; the others stay connected.
                    try {
                        msg.replyTo.send(Message.obtain(null, -20));
                    } catch (Exception e) {
                        // The client is gone already.
                    }
                    break;
                // -30: stop the service
                case -30:
                    ((Service) httpCommands).stopSelf();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
