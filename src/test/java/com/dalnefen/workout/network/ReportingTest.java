/*
 * Starts a stub workout server through ServerHost, stores a channel id in preferences and attaches
 * a new ReportingManager before each test, then detaches it and stops the server afterwards. Each
 * test logs one session or song report, polls the server for reports of that kind while idling the
 * main looper, and checks the fields that arrived, including the stored channel id.
 */
package com.dalnefen.workout.network;

import android.app.Application;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.stubs.server.WorkoutServer;
import com.google.gson.JsonObject;
import com.quadatia.music.MusicService;
import com.quadatia.reporting.ReportingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reports the app sends reach the server, under the signed-in channel. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WorkoutServer server;
    private ReportingManager reporting;

    @Before
    public void setUp() throws Exception {
        // ServerHost.start comes first, so anything the app builds afterwards from its emptied
        // static fields points at this server.
        server = ServerHost.start();
        new PreferenceStore(app).writeString("sync_channelid", "channel-7");
        reporting = new ReportingManager(app);
        // attach is paired with detach in tearDown.
        reporting.attach();
    }

    @After
    public void tearDown() {
        reporting.detach();
        server.stop();
    }

    @Test
    public void sessionReportReachesTheServer() throws Exception {
        Day day = new Day();
        // Only did is set; the assertions below expect the report to carry this did and custom as
        // true.
        day.did = 346;

        reporting.logSession(day, "TV");

        JsonObject report = waitForReport("session");
        assertEquals("TV", report.get("type").getAsString());
        assertEquals(346, report.get("did").getAsLong());
        assertTrue(report.get("custom").getAsBoolean());
        assertEquals("channel-7", report.get("channelid").getAsString());
    }

    @Test
    public void songReportReachesTheServer() throws Exception {
        MusicService.MusicFile song = new MusicService.MusicFile();
        song.title = "Run";
        song.artist = "Band";
        song.album = "Album";
        song.folder = "music";
        song.path = "run.mp3";

        reporting.logSong(song, "PHONE");

        JsonObject report = waitForReport("song");
        assertEquals("channel-7", report.get("channelid").getAsString());
        // The title is searched for anywhere in the serialized report, since no field name for it
        // is asserted.
        assertTrue(report.toString(), report.toString().contains("Run"));
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms between checks, about ten
     * seconds. As soon as any report of the kind has arrived, there must be exactly one.
     */
    private JsonObject waitForReport(String kind) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            List<JsonObject> reports = server.getReports(kind);
            if (!reports.isEmpty()) {
                assertEquals(1, reports.size());
                return reports.get(0);
            }
            Thread.sleep(50);
        }
        // assertFalse on true fails every time it is reached, carrying the message; the return
        // only satisfies the compiler.
        assertFalse("no " + kind + " report reached the server", true);
        return null;
    }
}
