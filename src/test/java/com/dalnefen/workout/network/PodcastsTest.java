/*
 * Robolectric tests that drive the TV podcast screens in television UI mode against a local
 * workout server. Each test either starts the server through ServerHost, sometimes with a
 * temporary JSON data file named by a system property, or points the app at a closed port. It then
 * builds the list screen and follows the intents each screen starts by building the next activity
 * from them. Background work is advanced by pumping AndroidHost and polling with short sleeps in
 * waitForItems and nextStartedActivity, so assertions run only once rows or intents have appeared.
 * tearDown stops whatever server a test started.
 */
package com.dalnefen.workout.network;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.engine.data.models.MusicTable;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.PlaylistTable;
import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.stubs.server.WorkoutServer;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.ui.tv.PlaylistNameScreen;
import com.dalnefen.workout.playlist.ui.tv.PlaylistSelectGuideScreen;
import com.dalnefen.workout.podcast.ui.tv.EpisodeGuideScreen;
import com.dalnefen.workout.podcast.ui.tv.EpisodesFragment;
import com.dalnefen.workout.podcast.ui.tv.PodcastDetailScreen;
import com.dalnefen.workout.podcast.ui.tv.PodcastListScreen;
import com.dalnefen.workout.podcast.ui.tv.PodcastsFragment;
import com.dalnefen.workout.ui.base.AlertGuidedScreen;
import com.dalnefen.workout.widget.PodcastCardView;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TV podcast screens show the server's podcasts and a podcast's episodes, which go into a new
 * or an existing playlist; without the server, the retry.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {

    /**
     * Built from the HTTP and data service classes; every wait loop calls its run before checking
     * a screen, so background results can reach the screens.
     */
    private AndroidHost host;
    /**
     * Set only by tests that start a server; tearDown stops it only when it is non-null.
     */
    private WorkoutServer server;

    @Before
    public void setUp() {
        host = new AndroidHost(SimpleHttpService.class, DataService.class);
        Context ctx = RuntimeEnvironment.getApplication();
        // TV mode is set before any screen is built, so each screen sees a television
        // configuration.
        shadowOf((UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void anEpisodeOfTheServersPodcastGoesIntoANewPlaylistAndThenAnExistingOne() throws Exception {
        // Default server data, which the checks below expect to list the podcasts Morning Moves
        // and Interval Talk.
        server = ServerHost.start();
        PodcastListScreen list = Robolectric.buildActivity(PodcastListScreen.class).setup().get();
        PodcastsFragment podcasts = (PodcastsFragment) list.getFragmentManager()
                .findFragmentByTag(PodcastsFragment.class.getSimpleName());

        // waitForItems flattens every row, so the titles are compared in row order, then in order
        // within each row.
        List<Object> shown = waitForItems(podcasts);
        List<String> titles = new ArrayList<>();
        for (Object item : shown) {
            titles.add(((Podcast) item).getTitle());
        }
        assertEquals(Arrays.asList("Morning Moves", "Interval Talk"), titles);

        // Clicking the first podcast must start the detail screen; that started intent is then
        // used to build it, as the system would.
        podcasts.getOnItemViewClickedListener().onItemClicked(null, shown.get(0), null, null);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PodcastDetailScreen.class.getName(), detail.getComponent().getClassName());

        PodcastDetailScreen screen = Robolectric.buildActivity(PodcastDetailScreen.class, detail).setup().get();
        EpisodesFragment episodes = (EpisodesFragment) screen.getFragmentManager()
                .findFragmentByTag(EpisodesFragment.class.getSimpleName());
        List<Object> shownEpisodes = waitForItems(episodes);
        List<String> episodeTitles = new ArrayList<>();
        for (Object item : shownEpisodes) {
            episodeTitles.add(((Episode) item).getTitle());
        }
        // Newest release first.
        assertEquals(Arrays.asList("Stretching after", "Warm up right"), episodeTitles);

        // "new playlist" for the first episode.
        episodes.getOnItemViewClickedListener().onItemClicked(null, shownEpisodes.get(0), null, null);
        // The click starts EpisodeGuideScreen; action id 1 is the new-playlist choice here, and id
        // 0 below picks an existing playlist.
        Activity guide = Robolectric.buildActivity(EpisodeGuideScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        GuidedStepFragment step = GuidedStepFragment.getCurrentGuidedStepFragment(guide.getFragmentManager());
        step.onGuidedActionClicked(step.findActionById(1));
        Intent naming = shadowOf(guide).getNextStartedActivity();
        // An absent extra would read as the default 0, so this check also proves that the naming
        // intent carries the extra.
        assertEquals(2, naming.getIntExtra("selection_intent", 0));
        EditText field = Robolectric.buildActivity(PlaylistNameScreen.class, naming).setup().get().findViewById(R.id.playlist_name);
        field.setText("Podcasts");
        // The final query finds the playlist only if this editor action saved the name.
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);

        // "existing" for the second one, picking that playlist.
        episodes.getOnItemViewClickedListener().onItemClicked(null, shownEpisodes.get(1), null, null);
        guide = Robolectric.buildActivity(EpisodeGuideScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        step = GuidedStepFragment.getCurrentGuidedStepFragment(guide.getFragmentManager());
        step.onGuidedActionClicked(step.findActionById(0));
        Activity select = Robolectric.buildActivity(PlaylistSelectGuideScreen.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        step = GuidedStepFragment.getCurrentGuidedStepFragment(select.getFragmentManager());
        // Matched by title, so the test doesn't depend on where Podcasts sits among the listed
        // playlists.
        for (GuidedAction action : step.getActions()) {
            if (action.getTitle().toString().equals("Podcasts")) {
                step.onGuidedActionClicked(action);
            }
        }

        ContentResolver cr = list.getContentResolver();
        // The playlist found by name supplies the _id that the song query filters on as pid.
        Playlist playlist = PlaylistTable.getRow(cr.query(PlaylistTable.CONTENT_URI, null, "name=?",
                new String[]{"Podcasts"}, null), true);
        List<String> songs = new ArrayList<>();
        // Sorted by _id, so songs come back in insertion order: the first episode, added through
        // the new playlist, then the second, added to the existing one.
        for (AudioFile song : MusicTable.getRows(cr.query(MusicTable.CONTENT_URI, null, "pid=?",
                new String[]{String.valueOf(playlist._id)}, "_id"), true)) {
            songs.add(song.title + " " + song.path);
        }
        // Each song keeps the episode title as its title and the episode's file as its path.
        assertEquals(Arrays.asList(
                "Stretching after " + ((Episode) shownEpisodes.get(0)).getFile(),
                "Warm up right " + ((Episode) shownEpisodes.get(1)).getFile()), songs);
        // The playlist's own song count must reflect both additions.
        assertEquals(2, playlist.songs);
    }

    @Test
    public void unreachableServerOffersTheRetry() throws Exception {
        // Nothing listens on this port, so the podcast request fails.
        ServerHost.useClosedPort();
        ActivityController<PodcastListScreen> controller = Robolectric.buildActivity(PodcastListScreen.class).setup();
        PodcastListScreen list = controller.get();

        // The failure shows as an alert screen whose yes button is the retry text and whose
        // description is the network-error text.
        Intent alert = nextStartedActivity(list);
        assertNotNull("no alert", alert);
        assertEquals(AlertGuidedScreen.class.getName(), alert.getComponent().getClassName());
        assertEquals(R.string.retry, alert.getIntExtra("arg_yes", 0));
        assertEquals(R.string.podcast_network_error, alert.getIntExtra("arg_desc", 0));

        // Retry, picked while the server is still unreachable, fails once: one alert again.
        controller.pause().stop().restart();
        // The result arrives while the list is stopped, as when the alert activity closes over it;
        // resuming afterwards lets the screen act on it.
        shadowOf(list).receiveResult(alert, Activity.RESULT_OK, null);
        controller.resume();
        assertNotNull("no alert after the retry", nextStartedActivity(list));
        // Waiting and pumping once more catches a late second alert; none may have been started.
        Thread.sleep(500);
        host.run();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Polls up to 200 times, 50 ms apart (about ten seconds), pumping the host before each check,
     * and returns null if nothing was started.
     */
    private Intent nextStartedActivity(Activity activity) throws Exception {
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            host.run();
            started = shadowOf(activity).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        return started;
    }

    @Test
    public void podcastCardsWithoutAnIconShowTitleAndArtist() throws Exception {
        // The empty url_icon field is placed ahead of the podcast's other fields.
        PodcastListScreen list = openPodcastListWith("\"url_icon\": \"\", ");

        // With no icon the card shows the artist, then the title.
        assertEquals("Trainer Radio | Morning Moves", shownCards((PodcastsFragment) list.getFragmentManager()
                .findFragmentByTag(PodcastsFragment.class.getSimpleName())).get(0));
    }

    @Test
    public void anEpisodeReleasedAtHalfPastNoonIsShownBeforeOneFromThatMorning() throws Exception {
        // Both episodes are released on the same day; the one at half past noon must come first,
        // so the sort has to use the time and not only the date.
        EpisodesFragment episodes = openEpisodesOfPodcastWith(
                episode(11, "At eight", "2016-02-01 08:00:00"),
                episode(12, "At half past noon", "2016-02-01 12:30:00"));

        assertEquals(Arrays.asList("At half past noon | Feb 1, 2016", "At eight | Feb 1, 2016"),
                shownCards(episodes));
    }

    @Test
    public void anEpisodeWithoutAUsableReleaseDateIsShownLastWithNoDate() throws Exception {
        // An empty released string gives the episode no usable date.
        EpisodesFragment episodes = openEpisodesOfPodcastWith(
                episode(11, "Date to come", ""),
                episode(12, "Warm up right", "2016-02-01 08:00:00"));

        // The undated episode sorts after the dated one, and its empty date text leaves "Date to
        // come | ".
        assertEquals(Arrays.asList("Warm up right | Feb 1, 2016", "Date to come | "), shownCards(episodes));
    }

    /**
     * Builds one episode object for podcast 1 with position equal to eid; in the noon test,
     * positions 11 and 12 would put the eight o'clock episode first, so the expected order can
     * only come from the release sort. Titles are inserted without escaping and must not contain a
     * double quote.
     */
    private static String episode(int eid, String title, String released) {
        return String.format("{\"eid\": %d, \"pid\": 1, \"position\": %d, \"title\": \"%s\", \"duration\": 1800,"
                + " \"released\": \"%s\", \"created_ts\": \"2016-01-04 08:00:00\"}", eid, eid, title, released);
    }

    /** Serves one podcast with the given episodes, and opens its episodes from the podcast list. */
    private EpisodesFragment openEpisodesOfPodcastWith(String... episodes) throws Exception {
        // An empty prefix keeps only the podcast's standard fields.
        PodcastListScreen list = openPodcastListWith("", episodes);
        PodcastsFragment podcasts = (PodcastsFragment) list.getFragmentManager()
                .findFragmentByTag(PodcastsFragment.class.getSimpleName());
        // The only podcast is clicked; its detail screen is then built from the started intent.
        podcasts.getOnItemViewClickedListener().onItemClicked(null, waitForItems(podcasts).get(0), null, null);
        PodcastDetailScreen screen = Robolectric.buildActivity(PodcastDetailScreen.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        return (EpisodesFragment) screen.getFragmentManager()
                .findFragmentByTag(EpisodesFragment.class.getSimpleName());
    }

    /** Serves one podcast, with the given extra fields and episodes, and opens the podcast list. */
    private PodcastListScreen openPodcastListWith(String podcastFields, String... episodes) throws Exception {
        // The file holds one podcast with pid 1, the given episodes, and a pack with empty formats
        // and videos, written as UTF-8.
        File data = File.createTempFile("server-data", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), ("{\"podcasts\": [{" + podcastFields + "\"pid\": 1, \"title\": \"Morning Moves\", \"artist\": \"Trainer Radio\","
                + " \"position\": \"1\", \"link\": \"http://podcasts.example/morning-moves\","
                + " \"created_ts\": \"2016-01-04 08:00:00\", \"updated_ts\": \"2016-03-01 08:00:00\"}],"
                + " \"episodes\": [" + String.join(", ", episodes) + "],"
                + " \"pack\": {\"formats\": [], \"videos\": []}}").getBytes(StandardCharsets.UTF_8));
        // The property is needed only while the server starts; clearing it in finally, even on
        // failure, leaves later tests with the default data.
        System.setProperty("workout.server.data", data.getPath());
        try {
            server = ServerHost.start();
        } finally {
            System.clearProperty("workout.server.data");
        }
        // Built only after the server is up, so the list's first load can reach it.
        return Robolectric.buildActivity(PodcastListScreen.class).setup().get();
    }

    /**
     * The cards of the first row, once it is selected: episodes as "title | release date", podcasts
     * as "artist | title".
     */
    private List<String> shownCards(BrowseFragment screen) throws Exception {
        // Waits for data, selects the first row and pumps once, so its cards are bound before the
        // view tree is walked.
        waitForItems(screen);
        screen.setSelectedPosition(0);
        host.run();
        List<String> cards = new ArrayList<>();
        collectCards(screen.getView(), cards);
        return cards;
    }

    /**
     * Depth-first walk over the view tree that records each card as content text, then title text;
     * PodcastCardView is checked before ImageCardView.
     */
    private static void collectCards(View view, List<String> cards) {
        if (view instanceof PodcastCardView) {
            PodcastCardView card = (PodcastCardView) view;
            cards.add(card.getContentView().getText() + " | " + card.getTitleView().getText());
        } else if (view instanceof ImageCardView) {
            ImageCardView card = (ImageCardView) view;
            cards.add(card.getContentText() + " | " + card.getTitleText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCards(((ViewGroup) view).getChildAt(i), cards);
            }
        }
    }

    /**
     * Polls up to 200 times, 50 ms apart, pumping the host each time; as soon as the adapter holds
     * a row, it returns every item of every ListRow in row order, and otherwise it fails the test.
     */
    private List<Object> waitForItems(BrowseFragment fragment) throws Exception {
        for (int i = 0; i < 200; i++) {
            host.run();
            ObjectAdapter rows = fragment.getAdapter();
            if (rows != null && rows.size() > 0) {
                List<Object> items = new ArrayList<>();
                for (int r = 0; r < rows.size(); r++) {
                    ObjectAdapter row = ((ListRow) rows.get(r)).getAdapter();
                    for (int j = 0; j < row.size(); j++) {
                        items.add(row.get(j));
                    }
                }
                return items;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the screen showed no items");
    }
}
