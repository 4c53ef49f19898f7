/*
 * Robolectric tests of the client-messenger protocol shared by three services, and of the music
 * client handler. assertClientsKeptApart binds a service and sends two registrations (what -10)
 * before the main looper runs. It then sends a -20 from the first client and checks what each
 * client's handler recorded. The music test queues two messages with what 15 carrying MusicInfo to
 * a ClientHandler, idles the looper and collects the positions through the held listener.
 */
package com.quadatia;

import android.app.Service;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.quadatia.download.DownloadService;
import com.quadatia.http.service.SimpleHttpService;
import com.quadatia.music.ClientHandler;
import com.quadatia.music.MusicEventListener;
import com.quadatia.music.MusicInfo;
import com.quadatia.music.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music, cast-server and download services each keep a list of client messengers: two that
 * register at once are both kept, and one that leaves is told so without the other hearing it. A
 * client's handler hears every update queued for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceClientsTest {

    /**
     * Positions in the order the listener received them.
     */
    private final List<Long> positions = new ArrayList<>();
    /** Held here, as MusicController holds itself: ClientHandler keeps its listener weakly. */
    private final MusicEventListener player = new MusicEventListener() {
        @Override
        public void onMusicInfo(MusicInfo info) {
            positions.add(info.position);
        }

        @Override
        public void onMusicEvent(int event, MusicService.MusicFile file) {
        }

        @Override
        public void onConnectionChanged(boolean connected) {
        }
    };

    @Test
    public void musicServiceKeepsBothClientsAndTellsOnlyTheOneThatLeaves() throws Exception {
        assertClientsKeptApart(MusicService.class);
    }

    @Test
    public void castServerServiceKeepsBothClientsAndTellsOnlyTheOneThatLeaves() throws Exception {
        assertClientsKeptApart(SimpleHttpService.class);
    }

    @Test
    public void downloadServiceKeepsBothClientsAndTellsOnlyTheOneThatLeaves() throws Exception {
        assertClientsKeptApart(DownloadService.class);
    }

    @Test
    public void musicClientHearsEveryQueuedUpdateSoTheNewestShowsLast() throws Exception {
        // Both updates are queued before the looper runs, so the handler has to process each one
        // rather than only the latest.
        Messenger client = new Messenger(new ClientHandler(player));
        client.send(Message.obtain(null, 15, info(1000)));
        client.send(Message.obtain(null, 15, info(2000)));
        shadowOf(Looper.getMainLooper()).idle();

        // 1000 then 2000: both updates, in the order they were sent.
        assertEquals(Arrays.asList(1000L, 2000L), positions);
    }

    private static MusicInfo info(long position) {
        MusicInfo info = new MusicInfo();
        info.position = position;
        return info;
    }

    private static void assertClientsKeptApart(Class<? extends Service> service) throws Exception {
        // The binder returned by onBind is wrapped in a Messenger to send commands to the service.
        IBinder binder = Robolectric.buildService(service).create().get().onBind(null);
        Messenger to = new Messenger(binder);
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        Messenger firstClient = client(first);
        Messenger secondClient = client(second);

        // Both register before the service's handler runs.
        to.send(command(-10, firstClient));
        to.send(command(-10, secondClient));
        // Idling the main looper runs the service's handling of both registrations.
        shadowOf(Looper.getMainLooper()).idle();
        to.send(command(-20, firstClient));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(-10, -10, -20), first);
        // The -20 reaches only the first client, so the second's list stops at its single -10.
        assertEquals(Arrays.asList(-10), second);
    }

    private static Message command(int what, Messenger replyTo) {
        Message message = Message.obtain(null, what);
        message.replyTo = replyTo;
        return message;
    }

    /**
     * Each client records the what of every message it receives on the main looper.
     */
    private static Messenger client(final List<Integer> heard) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                heard.add(msg.what);
            }
        });
    }
}
