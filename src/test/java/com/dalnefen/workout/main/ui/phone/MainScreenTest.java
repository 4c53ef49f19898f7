/*
 * Opens the phone home under Robolectric with the language preference set and the local http
 * service bound, checks a fragment is attached to the main content container, then clicks four
 * menu items in turn. For each item the helper reads the next started intent, compares its target
 * class name and builds that screen from the intent, so an error while opening it also fails the
 * test.
 */
package com.dalnefen.workout.main.ui.phone;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.play.R;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone home opens, hosts the calendar, and its menu starts each phone screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void homeShowsCalendarAndMenuStartsEachPhoneScreen() throws Exception {
        // Screens bind the local http service; Robolectric hands out the real service's binder.
        Application app = RuntimeEnvironment.getApplication();
        // SplashScreen stores the voice-coach language before it starts the home.
        new PreferenceStore(app).writeString("speech_lang", "en");
        // Registers the binder from a Robolectric-built http service, so a bindService call for
        // that component receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SimpleHttpService.class),
                Robolectric.setupService(SimpleHttpService.class).onBind(new Intent(app, SimpleHttpService.class)));
        Activity home = Robolectric.buildActivity(MainScreen.class).setup().get();
        // A fragment in main_content shows the home attached its content during setup.
        assertNotNull(home.getFragmentManager().findFragmentById(R.id.main_content));

        assertStarts(home, R.id.menu_exercises, "com.dalnefen.workout.exercise.ui.phone.ExercisesScreen");
        assertStarts(home, R.id.menu_workouts, "com.dalnefen.workout.workouts.ui.phone.WorkoutsScreen");
        assertStarts(home, R.id.menu_playlists, "com.dalnefen.workout.playlist.ui.phone.PlaylistListScreen");
        assertStarts(home, R.id.menu_settings, "com.dalnefen.workout.session.ui.phone.SettingsScreen");
    }

    @SuppressWarnings("unchecked")
    private static void assertStarts(Activity home, int itemId, String screen) throws Exception {
        ShadowActivity shadow = shadowOf(home);
        shadow.clickMenuItem(itemId);
        // getNextStartedActivity takes the intent off the shadow's queue, so each call pairs with
        // the click just made; with no started intent it returns null and the next line throws.
        Intent started = shadow.getNextStartedActivity();
        assertEquals(screen, started.getComponent().getClassName());
        // The started screen must open too.
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen), started).setup();
    }
}
