/*
 * Robolectric tests that drive SessionScreen the way DayNavigator.startWorkout launches it, over a
 * one-day workout with two exercises that setUp writes into the content provider. Each test gets
 * its screen from start(), which captures the Intent DayNavigator fires from a plain Activity and
 * builds SessionScreen from it. Simulated time then moves through advance(), which alternates
 * host.run() with one second of main-looper idling. Results are read back through count() on the
 * session and day tables: a finished workout leaves one session row for did 70 and marks that day
 * completed. signOut clears the static Google account after every test, so the Fit test's account
 * cannot reach the others.
 */
package com.dalnefen.workout.session.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.engine.data.models.ExerciseItem;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.MusicTable;
import com.dalnefen.engine.data.models.Exercise_itemsTable;
import com.dalnefen.engine.data.models.SessionTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.day.navigation.DayNavigator;
import com.dalnefen.workout.play.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.fitness.SessionsApi;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.quadatia.http.service.SimpleHttpService;
import com.quadatia.music.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guided workout as DayNavigator starts it, over the ExoPlayer stand-in's 10 s videos. The
 * start countdown (ProgressTimer) measures System.currentTimeMillis, which the paused looper does
 * not move, so the tests start with a cooldown of 0.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionScreenTest {

    /**
     * Shared application whose content resolver both seeds the rows and answers count().
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built fresh in setUp; advance() runs it once per simulated second.
     */
    private AndroidHost host;
    private Day day;
    /**
     * The ExerciseInfo list handed to DayNavigator, kept in step with the exercise and item rows
     * setUp inserts.
     */
    private ArrayList<ExerciseInfo> exercises = new ArrayList<>();

    @Before
    public void setUp() {
        host = new AndroidHost(SimpleHttpService.class, MusicService.class);
        ContentResolver cr = app.getContentResolver();
        Workout workout = new Workout();
        workout.wid = 7;
        workout.name = "Test";
        // The stored cooldown is 1000, but start() hands DayNavigator its own cooldown argument,
        // and every test passes 0.
        workout.cooldown = 1000;
        cr.insert(WorkoutTable.CONTENT_URI, WorkoutTable.getContentValues(workout, false));
        day = new Day();
        day._id = 1;
        day.did = 70;
        day.wid = 7;
        day.day = 1;
        cr.insert(DayTable.CONTENT_URI, DayTable.getContentValues(day, false));
        // Two exercises, xid 1 and 2, each with one item (xiid 101 and 102) on day did 70; seq
        // equals xid, so exercise 1 comes before exercise 2.
        for (int xid = 1; xid <= 2; xid++) {
            ExerciseInfo info = new ExerciseInfo();
            info.exercise = new Exercise();
            info.exercise.xid = xid;
            info.exercise.name = "exercise" + xid;
            info.exercise.available = true;
            cr.insert(ExerciseTable.CONTENT_URI, ExerciseTable.getContentValues(info.exercise, false));
            info.item = new ExerciseItem();
            info.item.xiid = 100 + xid;
            info.item.did = 70;
            info.item.xid = xid;
            info.item.seq = xid;
            // One set of one rep keeps the workout short enough for the tests' 60 simulated
            // seconds to finish it.
            info.item.sets = 1;
            info.item.reps = 1;
            cr.insert(Exercise_itemsTable.CONTENT_URI, Exercise_itemsTable.getContentValues(info.item, false));
            exercises.add(info);
        }
    }

    @After
    public void signOut() {
        // GoogleSignInApi holds the account statically, so it would otherwise outlive the test
        // that set it.
        GoogleSignInApi.setSignedInAccount(null);
    }

    /**
     * Returns a controller already taken through setup. Tests pass playlist -1 for no music, or a
     * playlist id that matches an AudioFile pid, and casting=true for the cast branch.
     */
    private ActivityController<SessionScreen> start(int cooldown, long playlist, boolean casting) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DayNavigator.startWorkout(from, day, 1, exercises, cooldown, playlist, false, casting);
        // The Intent carries the extras DayNavigator built, so SessionScreen starts just as it
        // would from a real launch.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(SessionScreen.class, intent).setup();
    }

    /**
     * advance(n) steps n simulated seconds: for example, advance(60) calls host.run() 60 times,
     * and the main looper's clock moves 60 seconds.
     */
    private void advance(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            host.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void shortWorkoutRunsToItsEndAndMarksTheDayDone() throws Exception {
        // No cooldown, no playlist, no casting.
        start(0, -1, false);
        advance(60);

        // Exactly one session row for the day, and the day row now has completed=1.
        assertEquals(1, count(SessionTable.CONTENT_URI, "did=70"));
        assertEquals(1, count(DayTable.CONTENT_URI, "did=70 AND completed=1"));
    }

    @Test
    public void pausedWorkoutWaitsAndResumesToItsEnd() throws Exception {
        SessionScreen screen = pausedWorkout();
        // Even after 63 simulated seconds, a paused workout has written no session row.
        assertEquals(0, count(SessionTable.CONTENT_URI, "did=70"));

        // On the paused screen, the pause button resumes the workout.
        screen.findViewById(R.id.player_pause).performClick();
        advance(60);
        assertEquals(1, count(SessionTable.CONTENT_URI, "did=70"));
        assertEquals(1, count(DayTable.CONTENT_URI, "did=70 AND completed=1"));
    }

    @Test
    public void playPauseKeyResumesAPausedWorkout() throws Exception {
        SessionScreen screen = pausedWorkout();

        // A DOWN event followed by an UP event, the pair a hardware media key delivers.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        advance(1);
        // One second after the key, the pause overlay is hidden again.
        assertEquals(View.GONE, screen.findViewById(R.id.layer_overlay).getVisibility());
        advance(60);
        assertEquals(1, count(SessionTable.CONTENT_URI, "did=70"));
        assertEquals(1, count(DayTable.CONTENT_URI, "did=70 AND completed=1"));
    }

    /** A started workout paused with back: it waits under the pause overlay. */
    private SessionScreen pausedWorkout() throws Exception {
        SessionScreen screen = start(0, -1, false).get();
        // Three seconds let the workout get going before it is paused.
        advance(3);

        // Back pauses the workout instead of leaving the screen, as the overlay check below shows.
        screen.onBackPressed();
        // Sixty seconds is enough for an unpaused workout to end, so an overlay still showing here
        // means the screen is waiting.
        advance(60);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layer_overlay).getVisibility());
        return screen;
    }

    /** The workout's music: the day's playlist plays through MusicService, which reports the song playing. */
    @Test
    public void playlistSongPlaysThroughMusicService() throws Exception {
        AudioFile song = new AudioFile();
        // The pid 2 here matches the playlist id passed to start() below.
        song.pid = 2;
        song.artist = "Artist";
        song.title = "Song";
        song.folder = "/sdcard/Music";
        song.path = "/sdcard/Music/song.mp3";
        app.getContentResolver().insert(MusicTable.CONTENT_URI, MusicTable.getContentValues(song, false));

        SessionScreen screen = start(0, 2, false).get();
        advance(3);

        // The title and artist fields show the inserted song row's values.
        assertEquals("Song", ((TextView) screen.findViewById(R.id.player_music_title)).getText().toString());
        assertEquals("Artist", ((TextView) screen.findViewById(R.id.player_music_artist)).getText().toString());
    }

    /** The cast branch starts the session only once a receiver connects; none is found here. */
    @Test
    public void castingWithNoReceiverFoundWaitsForOne() throws Exception {
        // Casting is on, and no receiver is ever found.
        SessionScreen screen = start(0, -1, true).get();
        advance(60);

        // No player surface exists, no item title is shown, and no session row is written.
        assertNull(screen.findViewById(R.id.player_surface));
        assertEquals("", ((TextView) screen.findViewById(R.id.player_item)).getText().toString());
        assertEquals(0, count(SessionTable.CONTENT_URI, "did=70"));
    }

    /** With a Google account signed in, the finished session goes to Fit. */
    @Test
    public void withAnAccountTheFinishedSessionGoesToFitAndItsRowIsSynced() throws Exception {
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("42", "ann@example.com", "Ann",
                Uri.parse("http://example.com/ann.png"), "token", "code"));
        // Runs each AsyncTask body on the calling thread at once instead of on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // SessionsApi's list is static and can still hold inserts from earlier tests, so only
        // growth past this baseline counts.
        int inserted = SessionsApi.getInsertedSessions().size();

        start(0, -1, false);
        advance(60);
        // The session ends in simulated time; the insert may still wait on real time.
        for (int i = 0; i < 100 && SessionsApi.getInsertedSessions().size() == inserted; i++) {
            // At most 100 rounds of one simulated second plus 20 ms of real sleep, ending as soon
            // as a new insert appears.
            advance(1);
            Thread.sleep(20);
        }

        List<SessionInsertRequest> sessions = SessionsApi.getInsertedSessions();
        // The failure message includes the session row count, which shows whether the session
        // ended at all.
        assertEquals("session rows: " + count(SessionTable.CONTENT_URI, "did=70"), inserted + 1, sessions.size());
        // The Fit session takes the workout's name, "Test", from setUp.
        assertEquals("Test", sessions.get(inserted).getSession().getName());
        // After the insert, the local session row is marked syncstate=1.
        assertEquals(1, count(SessionTable.CONTENT_URI, "did=70 AND syncstate=1"));
    }

    /**
     * Counts the rows matching a raw selection string, then closes the cursor before returning the
     * count.
     */
    private int count(android.net.Uri uri, String where) {
        Cursor c = app.getContentResolver().query(uri, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
