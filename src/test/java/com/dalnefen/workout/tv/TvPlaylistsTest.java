/*
 * Robolectric tests of the TV playlist screens. setUp brings up the TV home through TvFirstRun and
 * inserts a playlist named Run with two songs, listed after the bundled Default playlist.
 * playlistIntent goes from the home's music tile to PlaylistListScreen, waits for both playlists
 * and returns the intent the chosen one starts; openPlaylist builds PlaylistDetailScreen from it
 * and waits for the detail rows. The tests delete Run through the confirmation screen, check that
 * the first playlist offers no actions, and leave a detail screen while its loads are held back.
 */
package com.dalnefen.workout.tv;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.MusicTable;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.PlaylistTable;
import com.dalnefen.theme.view.TvMenuView;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.main.ui.tv.MainScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.ui.tv.PlaylistDetailScreen;
import com.dalnefen.workout.playlist.ui.tv.PlaylistDetailsFragment;
import com.dalnefen.workout.playlist.ui.tv.PlaylistListFragment;
import com.dalnefen.workout.playlist.ui.tv.PlaylistListScreen;
import com.dalnefen.workout.ui.base.AlertGuidedScreen;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV playlists list, a playlist's songs, and its delete confirmed in AlertGuidedScreen. */
@RunWith(RobolectricTestRunner.class)
public class TvPlaylistsTest {

    /**
     * The application context, used for every content resolver call.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private AndroidHost host;
    private MainScreen home;
    /**
     * Row id of the Run playlist, parsed from the URI its insert returns.
     */
    private long pid;
    /**
     * Set by openPlaylist, so a test can read the intents the detail screen starts and deliver
     * results to it.
     */
    private PlaylistDetailScreen detail;

    @Before
    public void setUp() throws Exception {
        host = new AndroidHost(SimpleHttpService.class, DataService.class);
        home = TvFirstRun.home(host);
        // The bundled program brings playlist 1; the user's own playlist comes after it.
        Playlist playlist = new Playlist();
        playlist.name = "Run";
        pid = ContentUris.parseId(app.getContentResolver().insert(PlaylistTable.CONTENT_URI,
                PlaylistTable.getContentValues(playlist, false)));
        for (String title : new String[] {"Song A", "Song B"}) {
            AudioFile song = new AudioFile();
            song.title = title;
            song.path = "/music/" + title + ".mp3";
            // Each song is tied to Run through pid, which the delete test later counts.
            song.pid = pid;
            app.getContentResolver().insert(MusicTable.CONTENT_URI, MusicTable.getContentValues(song, false));
        }
    }

    @Test
    public void confirmedDeleteRemovesThePlaylistAndItsSongs() throws Exception {
        // Position 1 is Run; Default sits at 0.
        ObjectAdapter rows = openPlaylist(1);
        // Row 0 is the overview row, and row 1 holds the songs in insertion order.
        ObjectAdapter songs = ((ListRow) rows.get(1)).getAdapter();
        assertEquals("Song A", ((AudioFile) songs.get(0)).title);
        assertEquals("Song B", ((AudioFile) songs.get(1)).title);

        DetailsOverviewRow row = (DetailsOverviewRow) rows.get(0);
        DetailsOverviewRowPresenter presenter = (DetailsOverviewRowPresenter)
                ((ClassPresenterSelector) rows.getPresenterSelector()).getPresenter(row);
        // The presenter's listener is called directly with the first action, the delete.
        presenter.getOnActionClickedListener().onActionClicked((Action) row.getActionsAdapter().get(0));
        ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AlertGuidedScreen.class.getName(), ask.intent.getComponent().getClassName());
        // The request code is checked so that the result delivered below answers this exact
        // request.
        assertEquals(57, ask.requestCode);

        AlertGuidedScreen alert = Robolectric.buildActivity(AlertGuidedScreen.class, ask.intent).setup().get();
        GuidedStepFragment step = GuidedStepFragment.getCurrentGuidedStepFragment(alert.getFragmentManager());
        // Action id 1 is the confirming choice, and it must set RESULT_OK on the alert.
        step.onGuidedActionClicked(step.findActionById(1));
        assertEquals(Activity.RESULT_OK, shadowOf(alert).getResultCode());
        shadowOf(detail).receiveResult(ask.intent, Activity.RESULT_OK, null);

        // Both the playlist row and every song with its pid must be gone, and the detail screen
        // must be finishing.
        assertEquals(0, count(PlaylistTable.CONTENT_URI, "_id=" + pid));
        assertEquals(0, count(MusicTable.CONTENT_URI, "pid=" + pid));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theFirstPlaylistOffersNoDelete() throws Exception {
        DetailsOverviewRow row = (DetailsOverviewRow) openPlaylist(0).get(0);
        // Position 0 is the bundled playlist with _id 1; its overview has an empty actions
        // adapter, so no delete is offered.
        assertEquals(1L, ((Playlist) row.getItem())._id);
        assertEquals(0, row.getActionsAdapter().size());
    }

    @Test
    public void leavingBeforeTheSongsAreLoadedClosesTheScreen() throws Exception {
        Intent open = playlistIntent(1);
        // AsyncTask work started during setup is captured instead of run, so the screen can be
        // left before its songs load.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<PlaylistDetailScreen> controller = Robolectric.buildActivity(PlaylistDetailScreen.class, open).setup();
        // Reset right after setup, so only the screen's first loads are held back.
        ShadowPausedAsyncTask.reset();

        controller.get().onBackPressed();
        // The held loads run only after destroy, so their results reach a destroyed screen; any
        // exception they throw fails the test.
        controller.pause().stop().destroy();
        for (Runnable load : loads) {
            load.run();
        }
        host.run();
        assertTrue(controller.get().isDestroyed());
    }

    /** From the TV home's music tile, opens the listed playlist at the position and returns its detail rows. */
    private ObjectAdapter openPlaylist(int position) throws Exception {
        detail = Robolectric.buildActivity(PlaylistDetailScreen.class, playlistIntent(position)).setup().get();
        PlaylistDetailsFragment details = (PlaylistDetailsFragment) detail.getFragmentManager()
                .findFragmentByTag(PlaylistDetailsFragment.class.getSimpleName());
        // Polls up to 100 times, 20 ms apart, until the fragment has an adapter; if the wait runs
        // out, the returned adapter may still be null.
        for (int i = 0; i < 100 && details.getAdapter() == null; i++) {
            host.run();
            Thread.sleep(20);
        }
        return details.getAdapter();
    }

    /** From the TV home's music tile, the intent that opens the listed playlist at the position. */
    private Intent playlistIntent(int position) throws Exception {
        ((TvMenuView) home.findViewById(R.id.launcher_music)).getIcon().performClick();
        PlaylistListScreen list = Robolectric.buildActivity(PlaylistListScreen.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        PlaylistListFragment fragment = (PlaylistListFragment) list.getFragmentManager()
                .findFragmentById(R.id.fragment_playlists_tv);
        // Waits until the first row lists at least two playlists, Default and Run.
        for (int i = 0; i < 100 && (fragment.getAdapter() == null
                || ((ListRow) fragment.getAdapter().get(0)).getAdapter().size() < 2); i++) {
            host.run();
            Thread.sleep(20);
        }
        ListRow row = (ListRow) fragment.getAdapter().get(0);
        assertEquals("Default", ((Playlist) row.getAdapter().get(0)).name);
        assertEquals("Run", ((Playlist) row.getAdapter().get(1)).name);
        fragment.getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(position), null, row);
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Counts the matching rows, then closes the cursor.
     */
    private int count(android.net.Uri uri, String selection) {
        Cursor cursor = app.getContentResolver().query(uri, null, selection, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
