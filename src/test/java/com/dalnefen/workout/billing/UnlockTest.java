/*
 * Opens the TV DayScreen on day 43, past the free 42 days, and checks the lock from the user's
 * side. It clicks the label that asks for a purchase, lets the started services and the main
 * looper run, then checks three things: no screen opened, no receipt stored, and the lock still
 * shown. A second test saves a receipt first and expects the play label in place of the lock.
 */
package com.dalnefen.workout.billing;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnefen.billing.SharedPrefsReceiptStore;
import com.dalnefen.billing.model.Purchase;
import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.day.ui.tv.DayScreen;
import com.dalnefen.workout.play.R;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying the full program from a locked day. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set anew before each test, so the services bound in one test are not reused in the next.
     */
    private AndroidHost host;

    @Before
    public void setUp() {
        host = new AndroidHost(SimpleHttpService.class, DataService.class);
    }

    @Test
    public void purchaseFromALockedDayEndsUnpaidAndTheLockStays() throws Exception {
        DayScreen screen = openDay43();
        String locked = screen.getString(R.string.state_machine_requires_purchase);

        // performClick returns true only when a click listener ran, so this also proves that the
        // label responds to clicks.
        assertTrue(find(screen.getWindow().getDecorView(), locked).performClick());
        host.run();

        // An unpaid purchase opens no other screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(SharedPrefsReceiptStore.containsSku(app, app.getString(R.string.playstore_inapp_id)));
        // A freshly opened screen still shows the locked label, so the lock is read again and not
        // kept from the first screen.
        assertNotNull(find(openDay43().getWindow().getDecorView(), locked));
    }

    @Test
    public void withThePurchaseTheDayPast42Opens() throws Exception {
        Purchase purchase = new Purchase("order-1", System.currentTimeMillis(),
                app.getString(R.string.playstore_inapp_id), "", "GOOGLE", true, null);
        // The receipt is saved before the screen opens, so the screen sees the purchase as it
        // starts.
        new SharedPrefsReceiptStore(app).save(Collections.singletonList(purchase));

        DayScreen screen = openDay43();

        View root = screen.getWindow().getDecorView();
        assertNull(find(root, screen.getString(R.string.state_machine_requires_purchase)));
        // The play label takes the place of the purchase label.
        assertNotNull(find(root, screen.getString(R.string.state_machine_requires_play)));
    }

    /**
     * Passes the same 43 as the Day's ids, as its day number and as "day_index". host.run then
     * lets the services and looper settle before anyone inspects the screen.
     */
    private DayScreen openDay43() throws Exception {
        Day day = new Day();
        day._id = 43;
        day.did = 43;
        day.day = 43;
        Intent intent = new Intent(app, DayScreen.class);
        intent.putExtra("day", day);
        intent.putExtra("day_index", 43);
        DayScreen screen = Robolectric.buildActivity(DayScreen.class, intent).setup().get();
        host.run();
        return screen;
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given string, or
     * null when none does. contentEquals compares with any CharSequence, so styled text matches
     * too.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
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
