/*
 * Shared helper for the TV tests that must reach the home through the real start path. home sets
 * the TV UI mode and stores a preference, then builds SplashScreen. It polls up to 200 times,
 * running the host and sleeping 50 ms per try (about ten seconds), until the splash has started
 * MainScreen. It builds the home from that intent and runs the host once more before returning it;
 * if the home is never reached, it throws AssertionError.
 */
package com.dalnefen.workout.tv;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.main.ui.SplashScreen;
import com.dalnefen.workout.main.ui.tv.MainScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app on a TV as the launcher does, lets the first run install the bundled program, and opens the TV home it routes to. */
final class TvFirstRun {

    /**
     * Private so the class is used only through its static method.
     */
    private TvFirstRun() {
    }

    static MainScreen home(AndroidHost host) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        new PreferenceStore(app).writeBoolean("fit_dont_ask", true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int i = 0; i < 200; i++) {
            host.run();
            // getNextStartedActivity removes one started intent per call, so any intents for other
            // screens are used up while waiting for MainScreen.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null && MainScreen.class.getName().equals(next.getComponent().getClassName())) {
                MainScreen home = Robolectric.buildActivity(MainScreen.class, next).setup().get();
                host.run();
                return home;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the first run did not reach the TV home");
    }
}
