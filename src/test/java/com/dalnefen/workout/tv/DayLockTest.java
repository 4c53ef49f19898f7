package com.dalnefen.workout.tv;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.workout.day.ui.tv.DayScreen;
import com.dalnefen.workout.play.R;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.workout.AndroidHost;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** J5: a program day past 42 is locked on the TV day view while the purchase is not owned. */
@RunWith(RobolectricTestRunner.class)
public class DayLockTest {

    @Test
    public void dayPast42IsLockedWithoutPurchase() throws Exception {
        AndroidHost host = new AndroidHost(SimpleHttpService.class, DataService.class);
        Day day = new Day();
        day._id = 43;
        day.did = 43;
        day.day = 43;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayScreen.class);
        intent.putExtra("day", day);
        intent.putExtra("day_index", 43);
        DayScreen screen = Robolectric.buildActivity(DayScreen.class, intent).setup().get();
        host.run();

        String locked = screen.getString(R.string.state_machine_requires_purchase);
        assertNotNull(find(screen.getWindow().getDecorView(), locked));
    }

    private static TextView find(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
