/*
 * Runs the phone account screen as it is opened at the first run and drives its connect and skip
 * buttons. Connecting starts a sign-in activity for a result, and the test feeds that Intent back
 * as an OK result. With no signed-in account set, nothing is stored, no service starts and the
 * screen stays open. Skip then records fit_dont_ask, starts MainScreen and finishes. With an
 * account set, its name, email and photo URL are stored, SyncService is started and MainScreen
 * follows. The @After hook clears the signed-in account so one test's account never carries into
 * the next.
 */
package com.dalnefen.workout.fit.ui.phone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.main.ui.phone.MainScreen;
import com.dalnefen.workout.play.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.quadatia.sync.io.SyncService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fitness account offered at the first run on the phone. */
@RunWith(RobolectricTestRunner.class)
public class FitnessAccountTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        // The signed-in account is static state shared across tests, so it is reset after each
        // one.
        GoogleSignInApi.setSignedInAccount(null);
    }

    @Test
    public void withNoAccountConnectingFailsAndSkipReachesTheHome() {
        AccountActivity screen = open();

        screen.findViewById(R.id.accountContentSignin).performClick();
        // The sign-in Intent is captured from the start-for-result record so it can be sent back
        // as the result.
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The same Intent serves as both request and result data; only the signed-in account set
        // beforehand decides whether connecting succeeds.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, signIn);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        assertNull(new PreferenceStore(app).readStringOrNull("person_email"));
        // No service was started, so SyncService does not run after a failed connection.
        assertNull(shadowOf(app).getNextStartedService());

        screen.findViewById(R.id.accountContentSkip).performClick();

        // Skip is expected to store the preference that stops the offer, and to leave for the home
        // screen.
        assertTrue(new PreferenceStore(app).readBoolean("fit_dont_ask"));
        assertEquals(MainScreen.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void connectingStoresTheAccountAndStartsSync() {
        AccountActivity screen = open();
        // The account has to be in place before the click, because the result handler reads it
        // when the result arrives.
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("42", "ann@example.com", "Ann",
                Uri.parse("http://example.com/ann.png"), "token", "code"));

        screen.findViewById(R.id.accountContentSignin).performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, signIn);
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceStore prefs = new PreferenceStore(app);
        assertEquals("Ann", prefs.readStringOrNull("person_name"));
        assertEquals("ann@example.com", prefs.readStringOrNull("person_email"));
        // The photo URI is stored in its string form.
        assertEquals("http://example.com/ann.png", prefs.readStringOrNull("person_url"));
        Intent sync = shadowOf(app).getNextStartedService();
        assertNotNull(sync);
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        assertEquals(MainScreen.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** As SplashScreen starts it at the first run. */
    private AccountActivity open() {
        // The flag goes inside a Bundle under arg_data, not straight on the Intent.
        Bundle bundle = new Bundle();
        bundle.putBoolean("arg_from_start", true);
        Intent intent = new Intent(app, AccountActivity.class).putExtra("arg_data", bundle);
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        // Idles after setup so work posted at start has run before the test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
