/*
 * Writes a small byte array into the app's files directory as male.jpg, opens the TV playlist list
 * screen and reads its cast controller from a private field by reflection. It polls until the
 * controller reports a URL, builds the screen message the session screen would send, and requests
 * the background URL from that message over loopback. The served bytes must equal the written
 * ones, and a request for a file that was never written must answer 404.
 */
package com.dalnefen.workout.network;

import android.app.Application;

import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.playlist.ui.tv.PlaylistListScreen;
import com.dalnefen.workout.ui.base.ScreenTV;
import com.quadatia.cast.CastController;
import com.quadatia.cast.message.CastMessages;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The server part of casting: the http service that a screen binds for the cast receiver serves the app's files. */
@RunWith(RobolectricTestRunner.class)
public class CastServerTest {

    @Test
    public void theServiceAScreenBindsServesTheBackgroundHandedToTheReceiver() throws Exception {
        // The host is kept because its run method drives the wait loop below.
        AndroidHost host = new AndroidHost(SimpleHttpService.class);
        Application app = RuntimeEnvironment.getApplication();
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 0, (byte) 0xff, (byte) 0xd9};
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "male.jpg"));
        out.write(image);
        out.close();

        PlaylistListScreen screen = Robolectric.buildActivity(PlaylistListScreen.class).setup().get();
        // castManager is private to ScreenTV and read by reflection, so renaming that field breaks
        // this test.
        Field field = ScreenTV.class.getDeclaredField("castManager");
        field.setAccessible(true);
        CastController cast = (CastController) field.get(screen);
        // Up to 200 rounds of host.run and a 50 ms sleep, about ten seconds, for the controller to
        // get its URL.
        for (int i = 0; i < 200 && cast.getUrl() == null; i++) {
            host.run();
            Thread.sleep(50);
        }

        // The background as SessionScreen hands it to the receiver, whose host is the device's
        // address; the test reaches the same port on loopback.
        URL handed = new URL(CastMessages.createScreenMessage(cast.getUrl(), "screen_session",
                cast.getStoragePath(), true, false).data.get("screen_background"));
        // getFile keeps the handed path and any query, so the loopback request asks for what the
        // receiver would fetch.
        HttpURLConnection served = (HttpURLConnection) new URL("http", "127.0.0.1", handed.getPort(),
                handed.getFile()).openConnection();
        assertEquals(200, served.getResponseCode());
        assertArrayEquals(image, served.getInputStream().readAllBytes());

        // The same path with the file name swapped for one never written, so only the file's
        // absence differs from the request above.
        HttpURLConnection missing = (HttpURLConnection) new URL("http", "127.0.0.1", handed.getPort(),
                handed.getFile().replace("male.jpg", "none.jpg")).openConnection();
        assertEquals(404, missing.getResponseCode());
    }
}
