/*
 * Drives the TV quick-workout path under Robolectric. setUp switches the UI mode to television,
 * creates the host and writes a two-day program straight into the content provider, with one
 * exercise per day. Both tests reach a day through pickSecondQuickDay, which opens the TV home,
 * clicks the quick tile, reads the QuickScreen list and clicks its second card, then returns the
 * intent that click started. The play test feeds that intent to DayScreen, clicks play, answers
 * the playlist step and checks the extras of the session intent. host.run() is called after
 * MainScreen, QuickScreen and DayScreen are built and before their adapters are read.
 */
package com.dalnefen.workout.tv;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.engine.data.models.ExerciseItem;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.Exercise_itemsTable;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.PlaylistTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.theme.view.TvMenuView;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.actions.WorkoutState;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.day.ui.tv.DayFragment;
import com.dalnefen.workout.day.ui.tv.DayScreen;
import com.dalnefen.workout.main.ui.tv.MainScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.ui.tv.PlaylistSelectGuideScreen;
import com.dalnefen.workout.quick.tv.QuickFragment;
import com.dalnefen.workout.quick.tv.QuickScreen;
import com.quadatia.calendar.CalendarRepository;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TV home's quick tile lists the quick program's days and opens one as a quick day.
 * The TV day view's play asks for a playlist and starts SessionScreen with the extras it reads.
 * A two-day quick program (workout 13) of its own is written through the provider; its days are
 * free, where the installed quick days come after the 60 program days and past the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickWorkoutTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new host is made in setUp for each test, with the HTTP and data service classes; the tests
     * and pickSecondQuickDay call run() on it after opening screens that read data.
     */
    private AndroidHost host;

    @Before
    public void setUp() {
        // The UiModeManager shadow is set to television before any screen is built, so every
        // screen built afterwards sees a TV UI mode.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        host = new AndroidHost(SimpleHttpService.class, DataService.class);
        // Installed already: the TV home reopens the provider on another file until this is set.
        new PreferenceStore(app).writeBoolean("3_0_1", true);
        ContentResolver cr = app.getContentResolver();
        // Workout 13 gets a 30000 cooldown, which the play test expects back as the session's
        // cooldowntime extra. Every insert in this file passes false to getContentValues except
        // the playlist's, which passes true.
        Workout quick = new Workout();
        quick.wid = 13;
        quick.mid = 2;
        quick.name = "Quick";
        quick.cooldown = 30000;
        cr.insert(WorkoutTable.CONTENT_URI, WorkoutTable.getContentValues(quick, false));
        // Two passes, i = 1 and 2: day i gets did 1300 + i (1301, then 1302) and day number i,
        // plus one exercise with xid i, linked to that day by an item of 3 sets of 10. The tests
        // pick did 1302, whose single item is expected to reach the session as one ExerciseInfo.
        for (int i = 1; i <= 2; i++) {
            Day day = new Day();
            day._id = i;
            day.did = 1300 + i;
            day.wid = 13;
            day.day = i;
            cr.insert(DayTable.CONTENT_URI, DayTable.getContentValues(day, false));
            Exercise exercise = new Exercise();
            exercise.xid = i;
            exercise.name = "exercise" + i;
            exercise.available = true;
            cr.insert(ExerciseTable.CONTENT_URI, ExerciseTable.getContentValues(exercise, false));
            ExerciseItem item = new ExerciseItem();
            item.did = 1300 + i;
            item.xid = i;
            item.sets = 3;
            item.reps = 10;
            cr.insert(Exercise_itemsTable.CONTENT_URI, Exercise_itemsTable.getContentValues(item, false));
        }
        // What SplashScreen's CalendarLoader does at each start.
        CalendarRepository.refreshCalendars(app, CalendarRepository.readRange(new PreferenceStore(app)));
    }

    @Test
    public void quickTileListsDaysAndOpensOneAsQuickDay() throws Exception {
        // pickSecondQuickDay has already checked that there are two cards, so the intent it
        // returns is the one started by the second card and should carry day 2 of workout 13, did
        // 1302.
        Intent open = pickSecondQuickDay();

        assertEquals(DayScreen.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("day_quick", false));
        assertEquals(1302, ((Day) open.getParcelableExtra("day")).did);
    }

    @Test
    public void playAsksForPlaylistAndStartsSession() throws Exception {
        // The playlist with _id 2 is stored before the day opens. The test picks the guide step's
        // first action and expects playlist 2, so this playlist is expected to come first there.
        Playlist playlist = new Playlist();
        playlist._id = 2;
        playlist.name = "Run";
        playlist.created = new Date();
        app.getContentResolver().insert(PlaylistTable.CONTENT_URI, PlaylistTable.getContentValues(playlist, true));
        // DayScreen is built from the intent the quick card started, so it opens did 1302 with
        // day_quick set; host.run() then lets its data arrive before the details rows are read.
        DayScreen dayScreen = Robolectric.buildActivity(DayScreen.class, pickSecondQuickDay()).setup().get();
        host.run();

        DayFragment details = (DayFragment) dayScreen.getFragmentManager().findFragmentByTag("DayFragment");
        ObjectAdapter rows = details.getAdapter();
        // Row 0 of the details adapter is expected to be the overview row, and its first action
        // the play action.
        DetailsOverviewRow overview = (DetailsOverviewRow) rows.get(0);
        Action play = (Action) overview.getActionsAdapter().get(0);
        assertEquals(WorkoutState.PLAY, play.getId());
        ((FullWidthDetailsOverviewRowPresenter) rows.getPresenter(overview)).getOnActionClickedListener()
                .onActionClicked(play);

        // Play starts PlaylistSelectGuideScreen for a result instead of the session. The test
        // builds that screen from the same intent, clicks its first guided action and passes the
        // chooser's result code and intent back to dayScreen through receiveResult, as the
        // framework would deliver them.
        Intent ask = shadowOf(dayScreen).getNextStartedActivity();
        assertEquals(PlaylistSelectGuideScreen.class.getName(), ask.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(PlaylistSelectGuideScreen.class, ask).setup().get();
        GuidedStepFragment step = GuidedStepFragment.getCurrentGuidedStepFragment(select.getFragmentManager());
        step.onGuidedActionClicked(step.getActions().get(0));
        shadowOf(dayScreen).receiveResult(ask, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // The session is started only once the result arrives, and its class is checked by name.
        // Its extras must hold the one exercise of day 1302, the day itself, the workout's 30000
        // cooldown and the chosen playlist id.
        Intent started = shadowOf(dayScreen).getNextStartedActivity();
        assertEquals("com.dalnefen.workout.session.ui.SessionScreen", started.getComponent().getClassName());
        ArrayList<ExerciseInfo> exercises = started.getParcelableArrayListExtra("exercises");
        assertEquals(1, exercises.size());
        assertEquals(1302, ((Day) started.getParcelableExtra("day")).did);
        assertEquals(30000, started.getIntExtra("cooldowntime", 0));
        // With -1 as the default, a missing playlist extra fails this check instead of matching
        // it.
        assertEquals(2L, started.getLongExtra("playlist", -1L));
    }

    /** Home → quick tile → QuickScreen, checks it lists both days and picks the second. */
    private Intent pickSecondQuickDay() throws Exception {
        // MainScreen is built without an intent, as on a plain launch, and the host runs before
        // the quick tile is clicked.
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        host.run();
        ((TvMenuView) home.findViewById(R.id.launcher_quick)).getIcon().performClick();
        Intent quick = shadowOf(home).getNextStartedActivity();
        assertEquals(QuickScreen.class.getName(), quick.getComponent().getClassName());
        // QuickScreen is built from the intent the tile started, so it gets the same extras the
        // home put there.
        QuickScreen screen = Robolectric.buildActivity(QuickScreen.class, quick).setup().get();
        host.run();

        // The fragment is found by its container id. Its first row holds one card per quick day,
        // two after setUp. Index 1 is the Day of did 1302, and it goes to the fragment's own click
        // listener with null view holders.
        QuickFragment list = (QuickFragment) screen.getFragmentManager().findFragmentById(R.id.fragment_quick_tv);
        ListRow row = (ListRow) list.getAdapter().get(0);
        assertEquals(2, row.getAdapter().size());
        list.getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(1), null, row);
        // The intent is returned without being started, so each caller decides whether to build
        // DayScreen from it.
        return shadowOf(screen).getNextStartedActivity();
    }
}
