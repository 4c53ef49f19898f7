package com.dalnefen.workout.main.ui.phone;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.dalnefen.workout.exercise.ui.phone.ExercisesScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.ui.phone.PlaylistListScreen;
import com.dalnefen.workout.session.ui.phone.SettingsScreen;
import com.dalnefen.workout.workouts.ui.phone.WorkoutsScreen;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J4: the phone home opens, hosts the calendar, and its menu starts each phone screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainScreenTest {

    @Test
    public void homeShowsCalendarAndMenuStartsEachPhoneScreen() {
        // Screens bind the local http service; Robolectric hands out the real service's binder.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SimpleHttpService.class),
                Robolectric.setupService(SimpleHttpService.class).onBind(new Intent(app, SimpleHttpService.class)));
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertNotNull(home.getFragmentManager().findFragmentById(R.id.main_content));

        assertStarts(home, R.id.menu_exercises, ExercisesScreen.class);
        assertStarts(home, R.id.menu_workouts, WorkoutsScreen.class);
        assertStarts(home, R.id.menu_playlists, PlaylistListScreen.class);
        assertStarts(home, R.id.menu_settings, SettingsScreen.class);
    }

    private static void assertStarts(MainScreen home, int itemId, Class<? extends Activity> screen) {
        ShadowActivity shadow = shadowOf(home);
        shadow.clickMenuItem(itemId);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The started screen must open too.
        Robolectric.buildActivity(screen, started).setup();
    }
}
