/*
 * Runs in the service's message loop, keeps the list of client Messengers and maps each incoming
 * code onto a MusicControls call. A -10 message adds its replyTo to the list and broadcasts -10,
 * -20 removes the sender, and -30 casts the controller to Service and stops it. The other known
 * codes each call one MusicControls method, casting obj for those that carry an argument. The
 * controller is held weakly, and once it is collected all messages are ignored.
 */
package com.quadatia.music;

import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ServiceHandler extends Handler {

    private final WeakReference<MusicControls> controllerRef;
    /**
     * Client Messengers in registration order; duplicates are not checked, and remove drops only
     * the first match.
     */
    private final ArrayList<Messenger> clients = new ArrayList<>();

    public ServiceHandler(MusicControls controller) {
        this.controllerRef = new WeakReference<>(controller);
    }

    /**
     * Each client gets its own copy of the Message. When a send throws, that client is removed and
     * i steps back, so the next client is not skipped.
     */
    public void broadcast(Message msg) {
        for (int i=0; i<clients.size(); i++) {
            try {
                clients.get(i).send(Message.obtain(msg));
            } catch (Exception e) {
                clients.remove(i);
                i--;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        MusicControls musicControls = controllerRef.get();
        if(musicControls != null) {
            switch (msg.what) {
                case -10:
                    clients.add(msg.replyTo);
                    // The add comes first, so every client, including the new one, is told about
                    // the connection.
                    broadcast(Message.obtain(null, -10));
                    break;
                case -20:
                    clients.remove(msg.replyTo);
                    // Only the client that left is told; the others stay connected.
                    try {
                        msg.replyTo.send(Message.obtain(null, -20));
                    } catch (Exception e) {
                        // The client is gone already.
                    }
                    break;
                case -30:
                    ((Service) musicControls).stopSelf();
                    break;
                case 10:
                    musicControls.play();
                    break;
                case 12:
                    musicControls.pause();
                    break;
                case 13:
                    musicControls.stop();
                    break;
                case 15:
                    musicControls.publishInfo();
                    break;
                case 14:
                    // obj must be a boxed Integer, the way MusicServiceClient.seek sends it.
                    musicControls.seek((int) msg.obj);
                    break;
                case 11:
                    musicControls.playFile((MusicService.MusicFile) msg.obj);
                    break;
                case 16:
                    musicControls.setVolume((int) msg.obj);
                    break;
                case 17:
                    musicControls.setPlayerType((int) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
