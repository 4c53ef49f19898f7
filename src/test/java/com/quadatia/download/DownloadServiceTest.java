/*
 * Uses Robolectric to check that a DownloadService passes each DownloadInfo from one onInfoList
 * call to the client's listener in list order, chosen by its statusCode. The client registers
 * through the Messenger of the service's binder. The main looper is idled after registering and
 * after the list, because both hops are queued messages.
 */
package com.quadatia.download;

import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A poll's downloads reach a client's handler each with its own state, as DownloadClient joins them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Records the callbacks in the order they arrive, so the assertion checks routing and order
     * together.
     */
    private final List<String> shown = new ArrayList<>();
    /** Held here, as a screen holds itself: ClientHandler keeps its listener weakly. */
    private final DownloadStateListener screen = new DownloadStateListener() {
        @Override
        public void onInfo(DownloadInfo info) {
            shown.add("completed " + info.fileName);
        }

        @Override
        public void onStopInfo(DownloadInfo info) {
            shown.add("running " + info.fileName);
        }

        @Override
        public void onBindStateChanged(boolean bound) {
        }

        @Override
        public void onDownloadFailed() {
        }

        @Override
        public void onDownloadIdle() {
        }
    };

    @Test
    public void eachDownloadOfAPollIsShownWithItsOwnState() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Message register = Message.obtain(null, -10);
        register.replyTo = new Messenger(new ClientHandler(screen));
        new Messenger(service.onBind(null)).send(register);
        // Without this idle the register message is still queued when onInfoList runs.
        shadowOf(Looper.getMainLooper()).idle();

        service.onInfoList(Arrays.asList(download("hd", -3), download("sd", 3), download("voice", 3)));
        shadowOf(Looper.getMainLooper()).idle();

        // A statusCode of -3 reaches onInfo and a statusCode of 3 reaches onStopInfo.
        assertEquals(Arrays.asList("completed hd", "running sd", "running voice"), shown);
    }

    /**
     * Sets only fileName and statusCode, and every other field keeps its default.
     */
    private static DownloadInfo download(String fileName, int statusCode) {
        DownloadInfo info = new DownloadInfo();
        info.fileName = fileName;
        info.statusCode = statusCode;
        return info;
    }
}
