/*
 * Starts SplashScreen in a fresh app and checks where the first run goes after installing the
 * bundled program. On a phone it ends at the phone AccountActivity. The calendar holds 60 program
 * days plus 6 in the next months, and the Default playlist gets one bundled track. On a TV with
 * the account declined, it goes straight to the TV MainScreen. A second start shows no install
 * fragment but still moves on. A blocked data.zip path makes the error view appear with no screen
 * started. waitForNext and the error loop both alternate host.run() with short real sleeps until
 * an outcome appears.
 */
package com.dalnefen.workout.main.ui;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.MusicTable;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.PlaylistTable;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.calendar.model.CalendarMonth;
import com.dalnefen.workout.play.R;
import com.quadatia.calendar.CalendarCache;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The first run: SplashScreen installs the bundled program and routes to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new host is built before every test, so each test runs its own DataService and
     * SimpleHttpService work.
     */
    private AndroidHost host;

    @Before
    public void setUp() {
        host = new AndroidHost(DataService.class, SimpleHttpService.class);
    }

    @Test
    public void phoneFirstRunInstallsTheProgramAndOffersTheFitnessAccount() throws Exception {
        // The returned Intent is the first screen SplashScreen starts after the install finishes.
        Intent next = waitForNext(Robolectric.buildActivity(SplashScreen.class).setup().get());

        assertEquals(com.dalnefen.workout.fit.ui.phone.AccountActivity.class.getName(),
                next.getComponent().getClassName());
        assertProgramInCalendar();
        // The bundled track is copied into the Default playlist.
        Playlist playlist = PlaylistTable.getRows(app.getContentResolver().query(PlaylistTable.CONTENT_URI, null,
                "name=?", new String[]{app.getString(R.string.playlist_default)}, null), true).get(0);
        List<AudioFile> songs = MusicTable.getRows(app.getContentResolver().query(MusicTable.CONTENT_URI, null,
                "pid=?", new String[]{String.valueOf(playlist._id)}, null), true);
        assertEquals(1, songs.size());
        // The bundled track is stored with the relative path audio/summer.mp3.
        assertEquals("audio/summer.mp3", songs.get(0).path);
    }

    @Test
    public void tvFirstRunWithTheAccountDeclinedReachesTheTvHome() throws Exception {
        // Switching the UI mode to television before the splash is built routes it to the TV
        // screens.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // With the account offer already declined, the account step is expected to be skipped.
        new PreferenceStore(app).writeBoolean("fit_dont_ask", true);

        Intent next = waitForNext(Robolectric.buildActivity(SplashScreen.class).setup().get());

        assertEquals(com.dalnefen.workout.main.ui.tv.MainScreen.class.getName(),
                next.getComponent().getClassName());
        assertProgramInCalendar();
    }

    @Test
    public void secondStartSkipsTheInstall() throws Exception {
        // The first start runs the full install and is waited out, so the second start sees
        // installed data.
        waitForNext(Robolectric.buildActivity(SplashScreen.class).setup().get());

        SplashScreen second = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // The install fragment is found by its class's simple name as tag; its absence shows the
        // second start did not install again.
        assertNull(second.getFragmentManager().findFragmentByTag(InstallLoadingFragment.class.getSimpleName()));
        assertNotNull(waitForNext(second));
    }

    @Test
    public void dataThatCannotBeReadEndsInTheRetry() throws Exception {
        // A folder with content where the install copies data.zip: the copy fails.
        new File(app.getFilesDir(), "data.zip/blocked").mkdirs();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // Waits up to 100 rounds, each running the host and then sleeping 50 ms, until the error
        // view is visible.
        for (int i = 0; i < 100 && splash.findViewById(com.dalnefen.workout.play.R.id.load_error_screen)
                .getVisibility() != View.VISIBLE; i++) {
            host.run();
            Thread.sleep(50);
        }

        assertEquals(View.VISIBLE, splash.findViewById(com.dalnefen.workout.play.R.id.load_error_screen).getVisibility());
        // After the failed install no screen is started; the splash stays on its error view.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private Intent waitForNext(SplashScreen splash) throws Exception {
        // Up to 200 rounds, each running the host and then checking for a started activity, with a
        // 50 ms sleep between them, about 10 s before the assertion fails.
        for (int i = 0; i < 200; i++) {
            host.run();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("SplashScreen started no screen");
    }

    /** The installed program's 60 days fill the calendar's months, and the quick program its own. */
    private static void assertProgramInCalendar() {
        // Sums the day counts of every month in the cache. For example, months of 30 and 30 days
        // give the 60 expected, while a missing or doubled month changes the total.
        int days = 0;
        for (CalendarMonth month : CalendarCache.getInstance().getMonths()) {
            days += month.days.length;
        }
        assertEquals(60, days);
        // Only the first entry of the next months is checked, and it must hold 6 days.
        assertEquals(6, CalendarCache.getInstance().getNextMonths().get(0).days.length);
    }
}
