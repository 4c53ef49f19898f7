/*
 * Both tests use tvHome, which switches the UI mode to television, creates the host, builds
 * MainScreen without an intent and runs the host once. The first test checks that six tiles are
 * visible and that clicking the settings icon starts SettingsScreen. The second sends the
 * downloading broadcast with its running extra first true, then false. After idling the main
 * looper each time, it reads the download tile's title.
 */
package com.dalnefen.workout.tv;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.dalnefen.theme.view.TvMenuView;
import com.dalnefen.workout.main.ui.tv.MainScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.settings.ui.tv.SettingsScreen;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.workout.AndroidHost;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The TV home lists its tiles, and the settings tile opens the TV settings. */
@RunWith(RobolectricTestRunner.class)
public class TvHomeTest {

    @Test
    public void homeListsTilesAndOpensSettings() throws Exception {
        MainScreen home = tvHome();

        // Only these six tiles are checked, and only for visibility.
        int[] tiles = {R.id.launcher_calendar, R.id.launcher_workout, R.id.launcher_exercises,
                R.id.launcher_settings, R.id.launcher_music, R.id.launcher_download};
        for (int id : tiles) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        TvMenuView settings = (TvMenuView) home.findViewById(R.id.launcher_settings);
        // The click goes to the tile's icon view rather than the TvMenuView itself, which is where
        // the tests find the click handling.
        settings.getIcon().performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void downloadTileTitleFollowsDownloadingBroadcast() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        MainScreen home = tvHome();
        TvMenuView download = (TvMenuView) home.findViewById(R.id.launcher_download);

        Intent started = new Intent("com.dalnefen.workout.action.ACTION_DOWNLOADING");
        started.putExtra("com.dalnefen.workout.action.ARG_DOWNLOAD_RUNNING", true);
        // The broadcast is delivered through the main looper, so idling it runs the home's
        // receiver before the title is read.
        ctx.sendBroadcast(started);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ctx.getString(R.string.state_machine_downloading2), download.getTitle().getText().toString());

        Intent finished = new Intent("com.dalnefen.workout.action.ACTION_DOWNLOADING");
        finished.putExtra("com.dalnefen.workout.action.ARG_DOWNLOAD_RUNNING", false);
        ctx.sendBroadcast(finished);
        shadowOf(Looper.getMainLooper()).idle();
        // The same action with running false switches the title to the requires-download string.
        assertEquals(ctx.getString(R.string.state_machine_requires_download), download.getTitle().getText().toString());
    }

    private static MainScreen tvHome() throws Exception {
        // The host is not returned; it is only run once after the home is built.
        AndroidHost host = new AndroidHost(SimpleHttpService.class, DataService.class);
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        host.run();
        return home;
    }
}
