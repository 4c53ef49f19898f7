/*
 * Passes messages that arrive on this handler's thread to a MusicEventListener, which it holds
 * only weakly so the handler does not keep the listener reachable. Each what code goes to one
 * listener callback, and obj is cast to the type that callback expects; codes the switch does not
 * match go to the base Handler.
 */
package com.quadatia.music;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ClientHandler extends Handler {

    /**
     * Once the listener has been garbage collected, get returns null and every later message is
     * ignored.
     */
    private final WeakReference<MusicEventListener> listenerRef;

    public ClientHandler(MusicEventListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MusicEventListener musicEventListener  = listenerRef.get();
        if(musicEventListener != null) {
            // -10/-20/-30: connection state, 15: music info, 100-107: file events
            switch (msg.what) {
                case -10:
                    musicEventListener.onConnectionChanged(true);
                    break;
                case -20:
                case -30:
                    musicEventListener.onConnectionChanged(false);
                    break;
                case 15:
                    musicEventListener.onMusicInfo((MusicInfo) msg.obj);
                    break;
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                    // The code itself is passed on, so the listener can tell the eight file events
                    // apart.
                    musicEventListener.onMusicEvent(msg.what, (MusicService.MusicFile) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
