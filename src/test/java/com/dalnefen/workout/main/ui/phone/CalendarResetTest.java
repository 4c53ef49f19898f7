/*
 * Seeds two workouts, one completed day and a fixed program start date through the content
 * provider and preferences, builds the calendar months, then opens the phone home activity under
 * Robolectric. It clicks the reset menu item, confirms the dialog by its positive button and lets
 * the main looper run so the work the confirmation posts can finish. Three effects are checked
 * afterwards: the stored start date is within a minute of now, the seeded day is no longer
 * completed, and the first cell of the first calendar month begins with today's day of month.
 */
package com.dalnefen.workout.main.ui.phone;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.play.R;
import com.quadatia.calendar.CalendarRepository;
import com.quadatia.http.service.SimpleHttpService;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home menu's reset, once confirmed, restarts the program today and the calendar shows it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarResetTest {

    @Test
    public void confirmedResetRestartsProgramTodayAndRebuildsCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host object is not kept; it is built with the http service class before any screen
        // starts.
        new AndroidHost(SimpleHttpService.class);
        ContentResolver cr = app.getContentResolver();
        // Workout ids 1 and 13 each get a row named after the id, e.g. "Month 13"; the completed
        // day below belongs to workout 1.
        for (int wid : new int[]{1, 13}) {
            Workout workout = new Workout();
            workout.wid = wid;
            workout.name = "Month " + wid;
            cr.insert(WorkoutTable.CONTENT_URI, WorkoutTable.getContentValues(workout, false));
        }
        Day done = new Day();
        done._id = 1;
        done.did = 1;
        done.wid = 1;
        done.day = 1;
        done.completed = true;
        // This row, with did 1 and completed set, is the one the reset is expected to clear; the
        // later query finds it again by did.
        cr.insert(DayTable.CONTENT_URI, DayTable.getContentValues(done, false));
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.writeString("speech_lang", "en");
        // A fixed start date, so a restart to today shows up as a change in the stored millis.
        prefs.writeLong("startdate", new DateTime(2026, 3, 20, 0, 0).getMillis());
        // SplashScreen's loader builds the months before it starts the home.
        CalendarRepository.refreshCalendars(app, CalendarRepository.readRange(prefs));
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();

        shadowOf(home).clickMenuItem(R.id.menu_reset);
        // The latest shown dialog is taken to be the reset confirmation; its positive button label
        // is checked before the button is clicked.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.calendar_reset_confirm),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the main looper by one second of simulated time so work posted by the
        // confirmation runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The one-minute tolerance covers time passing between the reset and this read; the
        // fallback 0 for a missing key would fail the check.
        assertTrue(Math.abs(System.currentTimeMillis() - prefs.readLong("startdate", 0L)) < 60000L);
        Day day = DayTable.getRow(cr.query(DayTable.CONTENT_URI, null, "did=?", new String[]{"1"}, null), true);
        assertEquals(false, day.completed);
        ViewPager pager = (ViewPager) home.findViewById(R.id.calendar_pager);
        // instantiateItem at position 0 yields the first month's fragment from the pager adapter
        // so its grid can be inspected.
        android.app.Fragment month = (android.app.Fragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView grid = (RecyclerView) month.getView().findViewById(R.id.day_grid);
        String first = ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.calendar_text)).getText().toString();
        // The cell text is matched by prefix against today's day of month, e.g. "7" on the 7th,
        // and is also the failure message.
        assertTrue(first, first.startsWith(String.valueOf(DateTime.now().getDayOfMonth())));
    }
}
