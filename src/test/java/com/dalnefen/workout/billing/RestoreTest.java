/*
 * Opens the TV DayScreen for day 43 and then pauses and resumes it. The services and the main
 * looper run after each step. One test starts with a saved receipt and the other with none, and
 * each then checks what SharedPrefsReceiptStore holds.
 */
package com.dalnefen.workout.billing;

import android.app.Application;
import android.content.Intent;

import com.dalnefen.billing.SharedPrefsReceiptStore;
import com.dalnefen.billing.model.Purchase;
import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.day.ui.tv.DayScreen;
import com.dalnefen.workout.play.R;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each resume re-reads the owned purchases; a store that can't be reached changes no receipt. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The SKU comes from the app's resources, so it matches the one the screen checks.
     */
    private final String sku = app.getString(R.string.playstore_inapp_id);

    @Test
    public void resumeWithTheStoreUnavailableKeepsTheReceipt() throws Exception {
        // The receipt is saved before the screen exists, so it is already there on the first read.
        new SharedPrefsReceiptStore(app).save(Collections.singletonList(
                new Purchase("order-2", System.currentTimeMillis(), sku, "", "GOOGLE", true, null)));

        resumeTwice();

        assertTrue(SharedPrefsReceiptStore.containsSku(app, sku));
    }

    @Test
    public void resumeWithTheStoreUnavailableRestoresNoPurchase() throws Exception {
        resumeTwice();

        // With no receipt saved, the two reads leave nothing stored.
        assertFalse(SharedPrefsReceiptStore.containsSku(app, sku));
    }

    private void resumeTwice() throws Exception {
        AndroidHost host = new AndroidHost(SimpleHttpService.class, DataService.class);
        Day day = new Day();
        day._id = 43;
        day.did = 43;
        day.day = 43;
        Intent intent = new Intent(app, DayScreen.class).putExtra("day", day).putExtra("day_index", 43);
        // setup takes the screen through create, start and resume, which is the first resume.
        ActivityController<DayScreen> screen = Robolectric.buildActivity(DayScreen.class, intent).setup();
        host.run();
        // The second resume. host.run then lets its work finish before the assertions run.
        screen.pause().resume();
        host.run();
    }
}
