/*
 * Starts the stub server, creates a host for the data and http services and stores a channel id
 * before each test. One test requests a sync and waits for the server to hold an item under that
 * channel whose settings carry the channel id. The other syncs a setting up, then clears it
 * locally and zeroes the sync timestamp to act as a device that never synced, starts sync again
 * and waits for the setting to come back from the server.
 */
package com.dalnefen.workout.network;

import android.app.Application;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.stubs.server.WorkoutServer;
import com.dalnefen.workout.AndroidHost;
import com.google.gson.JsonObject;
import com.quadatia.http.service.SimpleHttpService;
import com.quadatia.sync.io.SyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The sync after sign-in and after a workout stores the device's profile on the server by channel id. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Used both as the stored channel id and as the key for looking up the server's sync item.
     */
    private static final String CHANNEL = "user@mail.example";

    private final Application app = RuntimeEnvironment.getApplication();
    private AndroidHost host;
    private WorkoutServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerHost.start();
        host = new AndroidHost(DataService.class, SimpleHttpService.class);
        new PreferenceStore(app).writeString("sync_channelid", CHANNEL);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void syncAfterAWorkoutStoresTheProfileByChannel() throws Exception {
        SyncService.requestSync(app);

        JsonObject item = waitForSyncItem();
        assertEquals(CHANNEL, item.getAsJsonObject("settings").get("channelid").getAsString());
    }

    @Test
    public void profileOnTheServerComesBackToADeviceThatNeverSynced() throws Exception {
        PreferenceStore settings = new PreferenceStore(app);
        settings.writeBoolean("female", true);
        SyncService.start(app);
        // The stored boolean true arrives on the server as the integer 1 inside settings.
        assertEquals(1, waitForSyncItem().getAsJsonObject("settings").get("female").getAsInt());

        // Another device under the same channel: other settings, never synced.
        settings.writeBoolean("female", false);
        // With the timestamp at 0 the test expects the next sync to take the server's settings
        // over the local ones.
        settings.writeLong("sync_timestamp", 0L);
        SyncService.start(app);

        // Up to 200 rounds, about ten seconds, until the flag reads true again.
        for (int i = 0; i < 200 && !settings.readBoolean("female"); i++) {
            host.run();
            Thread.sleep(50);
        }
        assertTrue(settings.readBoolean("female"));
    }

    /**
     * Runs the host between polls so the services make progress, and returns the first non-null
     * item within 200 rounds.
     */
    private JsonObject waitForSyncItem() throws Exception {
        for (int i = 0; i < 200; i++) {
            host.run();
            JsonObject item = server.getSyncItem(CHANNEL);
            if (item != null) {
                return item;
            }
            Thread.sleep(50);
        }
        // assertNotNull on null fails every time it is reached, carrying the message; the return
        // only satisfies the compiler.
        assertNotNull("the server stored no sync item for " + CHANNEL, null);
        return null;
    }
}
