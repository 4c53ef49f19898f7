/*
 * One test of the TV SettingsScreen's sign-in card. It builds the screen, sets a signed-in account
 * on GoogleSignInApi, and clicks the third card of the first row, which is labelled with
 * AccountHelper's sign-in action. The started sign-in Intent is sent back as RESULT_OK, and after
 * the main looper drains, the account's name and email must be in preferences and a SyncService
 * start must have been requested. The same card must then show the account's name. The @After
 * method clears the static account for later tests.
 */
package com.dalnefen.workout.settings.ui.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.leanback.widget.ListRow;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.menu.MenuItem2;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.quadatia.http.service.SimpleHttpService;
import com.quadatia.mvp.account.AccountHelper;
import com.quadatia.sync.io.SyncService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signing in later from the TV settings' sign-in card. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSignInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        // The signed-in account is static state, so it is cleared after the test.
        GoogleSignInApi.setSignedInAccount(null);
    }

    @Test
    public void theSignInCardStoresTheAccountAndShowsTheName() throws Exception {
        // Created before the screen, so host.run() below can serve the services that the screen's
        // setup asks for.
        AndroidHost host = new AndroidHost(SimpleHttpService.class, DataService.class);
        SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class).setup().get();
        host.run();
        // The account is set after setup but before the click, so the sign-in result sees it.
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("7", "bob@example.com", "Bob",
                Uri.parse("http://example.com/bob.png"), "token", "code"));

        // The fragment is found by a tag equal to its simple class name.
        SettingsFragment settings = (SettingsFragment) screen.getFragmentManager()
                .findFragmentByTag(SettingsFragment.class.getSimpleName());
        ListRow row = (ListRow) settings.getAdapter().get(0);
        // Card index 2 of row 0 is the sign-in card.
        MenuItem2 card = (MenuItem2) row.getAdapter().get(2);
        assertEquals(AccountHelper.getSignInActionLabel(app), card.getTitle());
        // The click listener is called directly; the view holders are null.
        settings.getOnItemViewClickedListener().onItemClicked(null, card, null, row);
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The started Intent doubles as the result data.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, signIn);
        // Runs the work the result handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceStore prefs = new PreferenceStore(app);
        assertEquals("Bob", prefs.readStringOrNull("person_name"));
        assertEquals("bob@example.com", prefs.readStringOrNull("person_email"));
        // A successful sign-in asks for SyncService to start.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        // The row is read from the adapter again so the check sees the row it holds now.
        row = (ListRow) settings.getAdapter().get(0);
        assertEquals("Bob", ((MenuItem2) row.getAdapter().get(2)).getTitle());
    }
}
