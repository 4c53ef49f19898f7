/*
 * Drives the TV workout screens in television UI mode over three seeded exercises. Each screen is
 * built from the Intent its predecessor started. Results from ExercisesScreen, ExerciseGuideScreen
 * and AlertGuidedScreen are delivered with receiveResult, and in the edit loops EditDayScreen is
 * paused first and resumed after, as in a real return. Helpers share the host: rows() polls until
 * a BrowseFragment has its adapter, click() fires the item listener at a row and card, and
 * choose() clicks a guided action by id and then runs the host. Outcomes are read straight from
 * the content provider through the table getRows helpers and itemsOf().
 */
package com.dalnefen.workout.tv;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.ListRow;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseItem;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.Exercise_itemsTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.theme.view.TvMenuView;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.day.ui.tv.DayFragment;
import com.dalnefen.workout.day.ui.tv.DayScreen;
import com.dalnefen.workout.day.ui.tv.EditDayScreen;
import com.dalnefen.workout.exercise.ui.tv.ExercisesScreen;
import com.dalnefen.workout.main.ui.tv.MainScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.AlertGuidedScreen;
import com.dalnefen.workout.workouts.ui.tv.ExerciseGuideScreen;
import com.dalnefen.workout.workouts.ui.tv.RestTimeGuideScreen;
import com.dalnefen.workout.workouts.ui.tv.WorkoutCreateScreen;
import com.dalnefen.workout.workouts.ui.tv.WorkoutsScreen;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A workout created on the TV is stored with its exercises, listed, and opens its day.
 * A new workout's reset, confirmed in AlertGuidedScreen, empties its day; a custom workout's
 * exercise is changed and another removed through ExerciseGuideScreen, and its reset restores it as saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomWorkoutTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp; rows(), choose() and confirmReset() run it to finish the services' work.
     */
    private AndroidHost host;

    @Before
    public void setUp() {
        // The UI mode is television for every test.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        host = new AndroidHost(SimpleHttpService.class, DataService.class);
        // Installed already: the TV home reopens the provider on another file until this is set.
        new PreferenceStore(app).writeBoolean("3_0_1", true);
        ContentResolver cr = app.getContentResolver();
        // Exercises xid 1 to 3, each with word x_N.
        for (int xid = 1; xid <= 3; xid++) {
            Exercise exercise = new Exercise();
            exercise.xid = xid;
            exercise.name = "exercise" + xid;
            exercise.word = "x_" + xid;
            exercise.available = true;
            cr.insert(ExerciseTable.CONTENT_URI, ExerciseTable.getContentValues(exercise, false));
        }
    }

    @Test
    public void createdWorkoutIsStoredListedAndOpens() throws Exception {
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Lets the host finish the home screen's startup work before the launcher icon is clicked.
        host.run();
        ((TvMenuView) home.findViewById(R.id.launcher_workout)).getIcon().performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        WorkoutsScreen workouts = Robolectric.buildActivity(WorkoutsScreen.class, list).setup().get();
        // Card 0 of row 0 starts WorkoutCreateScreen, as asserted just below.
        click(rows(workouts, R.id.fragment_workouts_tv), 0, 0);

        Intent name = shadowOf(workouts).getNextStartedActivity();
        assertEquals(WorkoutCreateScreen.class.getName(), name.getComponent().getClassName());
        Activity nameScreen = Robolectric.buildActivity(WorkoutCreateScreen.class, name).setup().get();
        EditText input = (EditText) nameScreen.findViewById(R.id.create_workout_name);
        input.setText("Legs");
        // The IME next action confirms the name and starts RestTimeGuideScreen.
        input.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        Intent rest = shadowOf(nameScreen).getNextStartedActivity();
        Activity restScreen = Robolectric.buildActivity(RestTimeGuideScreen.class, rest).setup().get();
        // Action id 2 is stored as a cooldown of 30000 ms, checked further down.
        choose(restScreen, 2); // "30s"

        Intent edit = shadowOf(restScreen).getNextStartedActivity();
        // The controller is kept so that addTwoExercises can pause and resume the screen around
        // each result.
        ActivityController<EditDayScreen> editing = Robolectric.buildActivity(EditDayScreen.class, edit).setup();
        EditDayScreen editScreen = editing.get();
        addTwoExercises(editing);
        // Card 1 of the settings row is reset, confirmed with yes.
        confirmReset(editScreen, 1); // the card after save
        // After the reset, row 0 holds a single card, the add tile, so both added exercises are
        // gone.
        assertEquals(1, ((ListRow) rows(editScreen, R.id.tv_content).getAdapter().get(0)).getAdapter().size());
        addTwoExercises(editing);
        // Card 0 of row 1 saves the workout.
        click(rows(editScreen, R.id.tv_content), 1, 0); // save

        // custom=1 picks out the created workout, and it must be the only one.
        List<Workout> stored = WorkoutTable.getRows(app.getContentResolver().query(WorkoutTable.CONTENT_URI,
                null, "custom=1", null, null), true);
        assertEquals(1, stored.size());
        assertEquals("Legs", stored.get(0).name);
        assertEquals(30000, stored.get(0).cooldown);
        Day day = DayTable.getRows(app.getContentResolver().query(DayTable.CONTENT_URI, null, "wid=?",
                new String[]{String.valueOf(stored.get(0).wid)}, null), true).get(0);
        // The second item is exercise xid 2 with the 4 sets chosen in addTwoExercises.
        List<ExerciseItem> items = itemsOf(day.did);
        assertEquals(2, items.size());
        assertEquals(2, items.get(1).xid);
        assertEquals(4, items.get(1).sets);

        // Reuses the list Intent; card 0 of row 0 still starts creation, so the new workout is
        // card 1.
        WorkoutsScreen again = Robolectric.buildActivity(WorkoutsScreen.class, list).setup().get();
        click(rows(again, R.id.fragment_workouts_tv), 1, 0);
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals(DayScreen.class.getName(), open.getComponent().getClassName());
        assertEquals(day.did, ((Day) open.getParcelableExtra("day")).did);
    }

    @Test
    public void exerciseOfCustomWorkoutIsChangedAndRemoved() throws Exception {
        ContentResolver cr = app.getContentResolver();
        Workout workout = new Workout();
        workout._id = 1001;
        workout.wid = 1001;
        workout.mid = 2;
        workout.custom = true;
        workout.name = "Mine";
        // Items xid 1 to 3, each with 3 sets and 5 reps: the state the reset at the end must
        // restore.
        cr.insert(WorkoutTable.CONTENT_URI, WorkoutTable.getContentValues(workout, true));
        Day day = new Day();
        day.did = 1001;
        day.wid = 1001;
        day.day = 1;
        cr.insert(DayTable.CONTENT_URI, DayTable.getContentValues(day, false));
        for (int xid = 1; xid <= 3; xid++) {
            ExerciseItem item = new ExerciseItem();
            item.xiid = 1000 + xid;
            item.did = 1001;
            item.xid = xid;
            item.sets = 3;
            item.reps = 5;
            cr.insert(Exercise_itemsTable.CONTENT_URI, Exercise_itemsTable.getContentValues(item, false));
        }
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        host.run();
        ((TvMenuView) home.findViewById(R.id.launcher_workout)).getIcon().performClick();
        WorkoutsScreen workouts = Robolectric.buildActivity(WorkoutsScreen.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Card 0 starts creation, so card 1 is the seeded custom workout.
        click(rows(workouts, R.id.fragment_workouts_tv), 1, 0);
        DayScreen dayScreen = Robolectric.buildActivity(DayScreen.class,
                shadowOf(workouts).getNextStartedActivity()).setup().get();
        DayFragment details = (DayFragment) dayScreen.getFragmentManager().findFragmentByTag("DayFragment");
        DetailsOverviewRow overview = (DetailsOverviewRow) details.getAdapter().get(0);
        // Action index 1 of the overview row is edit, fired through the presenter's listener.
        Action editAction = (Action) overview.getActionsAdapter().get(1);
        ((FullWidthDetailsOverviewRowPresenter) details.getAdapter().getPresenter(overview))
                .getOnActionClickedListener().onActionClicked(editAction);

        Intent edit = shadowOf(dayScreen).getNextStartedActivity();
        ActivityController<EditDayScreen> editing = Robolectric.buildActivity(EditDayScreen.class, edit).setup();
        // Step i opens card i of row 0. Step 0 sets exercise xid 1 to 5 sets; step 1 opens card 1,
        // exercise xid 2, and removes it. That leaves xid 1 and 3, as the checks below expect.
        long[][] steps = {{0, 4, 3}, {2, 1}}; // first: sets → "5" → continue; second: remove → yes
        for (int i = 0; i < steps.length; i++) {
            click(rows(editing.get(), R.id.tv_content), 0, i);
            Intent guideIntent = shadowOf(editing.get()).getNextStartedActivity();
            Activity guide = Robolectric.buildActivity(ExerciseGuideScreen.class, guideIntent).setup().get();
            for (long id : steps[i]) {
                choose(guide, id);
            }
            // The editor is paused before the result and resumed after it, as on a real return
            // from the guide.
            editing.pause();
            shadowOf(editing.get()).receiveResult(guideIntent, shadowOf(guide).getResultCode(),
                    shadowOf(guide).getResultIntent());
            editing.resume();
        }

        List<ExerciseItem> items = itemsOf(1001);
        assertEquals(2, items.size());
        assertEquals(1, items.get(0).xid);
        // Only the changed item has 5 sets; the seeded value was 3.
        assertEquals(5, items.get(0).sets);

        // A saved day has only one card in the settings row: reset, at index 0.
        confirmReset(editing.get(), 0); // the only card of a saved day
        items = itemsOf(1001);
        // Reset brings back all three items, each with its seeded 3 sets and 5 reps.
        assertEquals(3, items.size());
        for (ExerciseItem item : items) {
            assertEquals(3, item.sets);
            assertEquals(5, item.reps);
        }
    }

    private void addTwoExercises(ActivityController<EditDayScreen> editing) throws Exception {
        EditDayScreen editScreen = editing.get();
        for (int i = 0; i < 2; i++) {
            // After i exercises have been added, the add tile sits at index i.
            click(rows(editScreen, R.id.tv_content), 0, i); // the add tile follows the added exercises
            Intent pick = shadowOf(editScreen).getNextStartedActivity();
            Activity exercises = Robolectric.buildActivity(ExercisesScreen.class, pick).setup().get();
            // Card i of the picker is chosen, so the first pass adds exercise 1 and the second
            // adds exercise 2.
            click(rows(exercises, R.id.tv_content), 0, i);
            editing.pause();
            shadowOf(editScreen).receiveResult(pick, shadowOf(exercises).getResultCode(), shadowOf(exercises).getResultIntent());
            // The returned pick makes EditDayScreen start ExerciseGuideScreen to set the
            // exercise's sets.
            Intent sets = shadowOf(editScreen).getNextStartedActivity();
            Activity guide = Robolectric.buildActivity(ExerciseGuideScreen.class, sets).setup().get();
            choose(guide, 0); // sets
            choose(guide, 3); // "4"
            choose(guide, 3); // continue
            // Both results are delivered while the editor is paused; it resumes only after the
            // sets result.
            shadowOf(editScreen).receiveResult(sets, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
            editing.resume();
        }
    }

    /** Selects the settings row's reset card at the position and confirms it in AlertGuidedScreen. */
    private void confirmReset(Activity editScreen, int card) throws Exception {
        // Row 1 is the settings row; the card argument is the reset card's position in it.
        click(rows(editScreen, R.id.tv_content), 1, card);
        Intent ask = shadowOf(editScreen).getNextStartedActivity();
        Activity alert = Robolectric.buildActivity(AlertGuidedScreen.class, ask).setup().get();
        choose(alert, 1); // yes
        // Only the result code is delivered; the data is null.
        shadowOf(editScreen).receiveResult(ask, shadowOf(alert).getResultCode(), null);
        // Lets the host carry out the work that the confirmed reset started.
        host.run();
    }

    private List<ExerciseItem> itemsOf(int did) {
        // Returns the exercise item rows for one day id, read through Exercise_itemsTable.getRows.
        return Exercise_itemsTable.getRows(app.getContentResolver().query(Exercise_itemsTable.CONTENT_URI, null,
                "did=?", new String[]{String.valueOf(did)}, null), true);
    }

    /** The screen's browse fragment, once its rows are loaded. */
    private BrowseFragment rows(Activity screen, int id) throws Exception {
        BrowseFragment list = (BrowseFragment) screen.getFragmentManager().findFragmentById(id);
        // Polls for up to 100 rounds of 50 ms, running the host each round, until the fragment has
        // an adapter.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            host.run();
            Thread.sleep(50);
        }
        return list;
    }

    private static void click(BrowseFragment list, int row, int item) {
        ListRow listRow = (ListRow) list.getAdapter().get(row);
        // Calls the click listener directly with null view holders, passing the card at the given
        // index of the given row.
        list.getOnItemViewClickedListener().onItemClicked(null, listRow.getAdapter().get(item), null, listRow);
    }

    /** Picks the action of the given id in the screen's current guided step. */
    private void choose(Activity screen, long id) throws Exception {
        GuidedStepFragment step = GuidedStepFragment.getCurrentGuidedStepFragment(screen.getFragmentManager());
        // findActionPositionById turns the action id into its list position; the host then runs
        // whatever the click started.
        step.onGuidedActionClicked(step.getActions().get(step.findActionPositionById(id)));
        host.run();
    }
}
