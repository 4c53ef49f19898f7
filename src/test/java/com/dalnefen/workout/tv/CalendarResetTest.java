/*
 * Robolectric test of the TV calendar's reset flow. It seeds two workouts and one day through the
 * content resolver, stores a past start date in PreferenceStore, builds the calendars for that
 * range and opens CalendarScreen. It then clicks the last row's first card, confirms in
 * AlertGuidedScreen and hands the OK result back to the calendar. Finally it checks that the
 * stored start date moved to now and that a newly opened calendar's first row is headed by the
 * current month. AndroidHost.run is called after each screen is set up, so its loads finish before
 * the adapters are read.
 */
package com.dalnefen.workout.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ListRow;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.calendar.ui.tv.CalendarFragment;
import com.dalnefen.workout.calendar.ui.tv.CalendarScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.AlertGuidedScreen;
import com.quadatia.calendar.CalendarRepository;
import com.quadatia.http.service.SimpleHttpService;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar's reset card, confirmed in AlertGuidedScreen, restarts the program today and the calendar shows it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarResetTest {

    @Test
    public void confirmedResetRestartsProgramToday() throws Exception {
        AndroidHost host = new AndroidHost(SimpleHttpService.class, DataService.class);
        Application app = RuntimeEnvironment.getApplication();
        // Workouts 1 and 13 are inserted; only workout 1 gets a day below.
        for (int wid : new int[]{1, 13}) {
            Workout workout = new Workout();
            workout.wid = wid;
            workout.name = "Month " + wid;
            app.getContentResolver().insert(WorkoutTable.CONTENT_URI, WorkoutTable.getContentValues(workout, false));
        }
        Day day = new Day();
        day.did = 1;
        day.wid = 1;
        day.day = 1;
        app.getContentResolver().insert(DayTable.CONTENT_URI, DayTable.getContentValues(day, false));
        PreferenceStore prefs = new PreferenceStore(app);
        // A start date well before now, so a reset that moves it to the current time can be seen.
        prefs.writeLong("startdate", new DateTime(2026, 3, 20, 0, 0).getMillis());
        // SplashScreen's loader builds the months before it starts the home.
        CalendarRepository.refreshCalendars(app, CalendarRepository.readRange(prefs));
        CalendarScreen calendar = Robolectric.buildActivity(CalendarScreen.class).setup().get();
        host.run();

        CalendarFragment list = (CalendarFragment) calendar.getFragmentManager().findFragmentById(R.id.fragment_calendar_tv);
        // The reset card is the first item of the calendar's last row.
        ListRow resetRow = (ListRow) list.getAdapter().get(list.getAdapter().size() - 1);
        list.getOnItemViewClickedListener().onItemClicked(null, resetRow.getAdapter().get(0), null, resetRow);
        Intent ask = shadowOf(calendar).getNextStartedActivity();
        assertEquals(AlertGuidedScreen.class.getName(), ask.getComponent().getClassName());

        AlertGuidedScreen alert = Robolectric.buildActivity(AlertGuidedScreen.class, ask).setup().get();
        host.run();
        GuidedStepFragment step = GuidedStepFragment.getCurrentGuidedStepFragment(alert.getFragmentManager());
        // The confirm action is found by its text, not by its id.
        String yes = alert.getString(R.string.calendar_reset_confirm);
        for (GuidedAction action : step.getActions()) {
            if (yes.contentEquals(action.getTitle())) {
                step.onGuidedActionClicked(action);
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(alert).getResultCode());

        // Delivering RESULT_OK for the request is what leads the calendar to reset; the start date
        // is read right after.
        shadowOf(calendar).receiveResult(ask, Activity.RESULT_OK, null);
        long start = prefs.readLong("startdate", 0L);
        // The stored start must lie within one minute of the current time.
        assertTrue(Math.abs(System.currentTimeMillis() - start) < 60000L);

        // The calendar, opened again, starts the program today.
        calendar = Robolectric.buildActivity(CalendarScreen.class).setup().get();
        host.run();
        list = (CalendarFragment) calendar.getFragmentManager().findFragmentById(R.id.fragment_calendar_tv);
        // The first row's header must be the current month's name, formatted in the default
        // locale.
        assertEquals(new DateTime().monthOfYear().getAsText(),
                ((ListRow) list.getAdapter().get(0)).getHeaderItem().getName());
    }
}
