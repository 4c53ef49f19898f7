package com.dalnefen.workout;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.workout.main.ui.SplashScreen;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does what Android does when the launcher icon is tapped, under Robolectric. It
 * launches SplashScreen as a phone, then as a TV, lets the first-run work finish, follows the
 * screen that it starts and prints the texts that the screen then shows.
 * Run it with {@code mvn -B -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void phone() throws Exception {
        start(false);
    }

    @Test
    public void tv() throws Exception {
        start(true);
    }

    @SuppressWarnings("unchecked")
    private static void start(boolean tv) throws Exception {
        String device = tv ? "TV" : "phone";
        if (tv) {
            UiModeManager ui = (UiModeManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.UI_MODE_SERVICE);
            // Set before SplashScreen is built so that it reads the TV mode.
            shadowOf(ui).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        // Both services must be bindable before the first screen binds them.
        AndroidHost host = new AndroidHost(DataService.class, SimpleHttpService.class);
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println(device + ": " + describe(screen));
        // At most three screen changes are followed, so screens that start each other cannot loop
        // forever.
        for (int hop = 0; hop < 3; hop++) {
            Intent next = waitForNext(host, screen);
            // Null means the screen started nothing within the wait, so it is the last one.
            if (next == null) {
                break;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>)
                    Class.forName(next.getComponent().getClassName());
            // setup runs create, start and resume, so the screen has laid out its texts.
            screen = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println(device + ": " + describe(screen));
        }
    }

    /** Lets the services, the main looper and the background work run until the screen starts another. */
    private static Intent waitForNext(AndroidHost host, Activity screen) throws Exception {
        // 300 rounds of 50 ms give the background work about 15 seconds before giving up.
        for (int i = 0; i < 300; i++) {
            host.run();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An intent with no component is skipped, since Class.forName needs a class name.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // The sleep lets work on real background threads go on between idle rounds.
            Thread.sleep(50);
        }
        return null;
    }

    private static String describe(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        return screen.getClass().getName() + " shows [" + texts + "]";
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden subtrees are skipped, so only texts on screen are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (texts.length() > 0) {
                texts.append(" | ");
            }
            texts.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
