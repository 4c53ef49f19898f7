package com.dalnefen.workout.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ListRow;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.calendar.ui.tv.CalendarFragment;
import com.dalnefen.workout.calendar.ui.tv.CalendarScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.AlertGuidedScreen;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar's reset card, confirmed in AlertGuidedScreen, restarts the program today. */
@RunWith(RobolectricTestRunner.class)
public class CalendarResetTest {

    @Test
    public void confirmedResetRestartsProgramToday() throws Exception {
        AndroidHost host = new AndroidHost(SimpleHttpService.class, DataService.class);
        CalendarScreen calendar = Robolectric.buildActivity(CalendarScreen.class).setup().get();
        host.run();
        PreferenceStore prefs = new PreferenceStore(calendar);
        // Epoch start, so only a real restart can bring startdate to within a minute of now.
        prefs.writeLong("startdate", 0L);

        CalendarFragment list = (CalendarFragment) calendar.getFragmentManager().findFragmentById(R.id.fragment_calendar_tv);
        // The reset card is the first card of the last row.
        ListRow resetRow = (ListRow) list.getAdapter().get(list.getAdapter().size() - 1);
        list.getOnItemViewClickedListener().onItemClicked(null, resetRow.getAdapter().get(0), null, resetRow);
        Intent ask = shadowOf(calendar).getNextStartedActivity();
        assertEquals(AlertGuidedScreen.class.getName(), ask.getComponent().getClassName());

        AlertGuidedScreen alert = Robolectric.buildActivity(AlertGuidedScreen.class, ask).setup().get();
        host.run();
        GuidedStepFragment step = GuidedStepFragment.getCurrentGuidedStepFragment(alert.getFragmentManager());
        String yes = alert.getString(R.string.calendar_reset_confirm);
        // Actions are matched by title, and every action with the confirm title is clicked.
        for (GuidedAction action : step.getActions()) {
            if (yes.contentEquals(action.getTitle())) {
                step.onGuidedActionClicked(action);
            }
        }
        // The alert must report RESULT_OK for the calendar to act.
        assertEquals(Activity.RESULT_OK, shadowOf(alert).getResultCode());

        // Null data: the calendar acts on the result code alone.
        shadowOf(calendar).receiveResult(ask, Activity.RESULT_OK, null);
        long start = prefs.readLong("startdate", 0L);
        // 60000 ms is a one-minute allowance for the gap between the reset and this read.
        assertTrue(Math.abs(System.currentTimeMillis() - start) < 60000L);
    }
}
