/*
 * Starts the stub server and a host for the data, http, download and file download services,
 * switches the UI mode to television and sets fit_dont_ask. The test starts the splash screen,
 * waits for it to open the TV home, and records how many exercises are available, which must be
 * fewer than all. It then saves a purchase receipt, opens a new home, clicks the download
 * launcher, accepts the guided dialog by returning RESULT_OK, and opens the download screen it
 * starts. Services and the main looper are pumped until the available count changes, and in the
 * end every exercise must be available and the server must hold a downloads report.
 */
package com.dalnefen.workout.network;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;

import com.dalnefen.billing.model.Purchase;
import com.dalnefen.billing.SharedPrefsReceiptStore;
import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.stubs.server.WorkoutServer;
import com.dalnefen.theme.view.TvMenuView;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.main.ui.SplashScreen;
import com.dalnefen.workout.main.ui.tv.MainScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.AlertGuidedScreen;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.quadatia.download.DownloadScreen;
import com.quadatia.download.DownloadService;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After a purchase, the TV home's download fetches the server's video pack and installs it, and the exercises become available. */
@RunWith(RobolectricTestRunner.class)
public class VideoPackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AndroidHost host;
    private WorkoutServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerHost.start();
        host = new AndroidHost(DataService.class, SimpleHttpService.class, DownloadService.class,
                FileDownloadService.SeparateProcessService.class, FileDownloadService.SharedMainProcessService.class);
        // Set before any screen starts, since the splash is expected to open the TV home.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        new PreferenceStore(app).writeBoolean("fit_dont_ask", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void purchasedDownloadInstallsTheVideoPack() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitForStarted(splash, MainScreen.class);
        // The bundled program brings the videos of a few exercises itself.
        int before = availableExercises();
        // Fewer available than total shows something is left for the pack to install.
        assertTrue(before < exercises());

        // The receipt uses the in-app product id from the app's resources, so it matches the id
        // the build defines.
        new SharedPrefsReceiptStore(app).save(Collections.singletonList(new Purchase("order-1",
                System.currentTimeMillis(), app.getString(R.string.playstore_inapp_id), "", "GOOGLE", true, "signature")));
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        // One host.run lets the services handle work queued by the new home before the click.
        host.run();
        ((TvMenuView) home.findViewById(R.id.launcher_download)).getIcon().performClick();
        // The download click first opens a guided alert screen, whose result decides whether the
        // download goes on.
        Intent dialog = shadowOf(home).getNextStartedActivity();
        assertEquals(AlertGuidedScreen.class.getName(), dialog.getComponent().getClassName());

        // RESULT_OK acts as the user's acceptance; the home is then expected to start the download
        // screen.
        shadowOf(home).receiveResult(dialog, Activity.RESULT_OK, new Intent());
        Intent progress = waitForStarted(home, DownloadScreen.class);

        Robolectric.buildActivity(DownloadScreen.class, progress).setup();
        // Up to 150 rounds, each advancing the main looper by 700 ms of simulated time and
        // sleeping 50 ms, until the available count moves off its earlier value.
        for (int i = 0; i < 150 && availableExercises() == before; i++) {
            host.run();
            // DownloadService polls the download on a delayed message.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
            Thread.sleep(50);
        }

        // Twenty more rounds, about one second, so the count can settle after its first change
        // before the final check.
        for (int i = 0; i < 20; i++) {
            host.run();
            Thread.sleep(50);
        }
        assertEquals(exercises(), availableExercises());
        // The server must also have received a report of the downloads kind.
        assertFalse(server.getReports("downloads").isEmpty());
    }

    /**
     * Polls up to 200 rounds for a started intent targeting the given class; intents for other
     * classes are taken off the queue and skipped, and on timeout the error names the screen.
     */
    private Intent waitForStarted(Activity activity, Class<?> screen) throws Exception {
        for (int i = 0; i < 200; i++) {
            host.run();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    private int exercises() {
        return count(null);
    }

    private int availableExercises() {
        return count("available=1");
    }

    /**
     * A null selection counts every row and available=1 counts only available ones; the cursor is
     * closed before the count is returned.
     */
    private int count(String selection) {
        Cursor cursor = app.getContentResolver().query(ExerciseTable.CONTENT_URI, null, selection, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
