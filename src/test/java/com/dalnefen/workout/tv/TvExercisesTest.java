/*
 * Checks the TV exercise library against the program the first run installs. TvFirstRun reaches
 * the TV home, the exercises tile starts ExercisesScreen, and load runs the host a fixed number of
 * times before flattening the list's rows into one list. find picks one exercise per value of the
 * available flag. The available one opens ExerciseScreen; the locked one starts nothing and leaves
 * no purchase receipt. After a pause and resume, the list is reloaded and card binds each exercise
 * through the row's presenter so its lock view can be read.
 */
package com.dalnefen.workout.tv;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.dalnefen.billing.SharedPrefsReceiptStore;
import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.theme.view.TvMenuView;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.exercise.ui.ExerciseScreen;
import com.dalnefen.workout.exercise.ui.tv.ExerciseListFragment;
import com.dalnefen.workout.exercise.ui.tv.ExercisesScreen;
import com.dalnefen.workout.main.ui.tv.MainScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.widget.QuickCardView;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV exercise library opens an exercise whose videos are installed and offers the purchase for a locked one. */
@RunWith(RobolectricTestRunner.class)
public class TvExercisesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void availableExerciseOpensAndLockedOneStaysLockedUnpaid() throws Exception {
        // This test goes through SplashScreen via TvFirstRun, so its exercises come from the
        // installed program rather than from rows written by the test.
        AndroidHost host = new AndroidHost(SimpleHttpService.class, DataService.class);
        MainScreen home = TvFirstRun.home(host);
        ((TvMenuView) home.findViewById(R.id.launcher_exercises)).getIcon().performClick();
        // The controller is kept so the same screen can be paused and resumed at the end of the
        // test.
        ActivityController<ExercisesScreen> controller = Robolectric.buildActivity(ExercisesScreen.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ExercisesScreen screen = controller.get();
        ExerciseListFragment list = (ExerciseListFragment) screen.getFragmentManager()
                .findFragmentByTag(ExerciseListFragment.class.getSimpleName());

        List<Exercise> exercises = load(host, list);
        // find returns the first match for each flag and throws if there is none. The asserts tie
        // available to having videos on disk for this data.
        Exercise available = find(exercises, true);
        Exercise locked = find(exercises, false);
        assertTrue(AppDataFiles.hasExerciseVideos(app, available));
        assertFalse(AppDataFiles.hasExerciseVideos(app, locked));

        // The list's own click listener is called with only the item; the view holders and the row
        // are passed as null.
        list.getOnItemViewClickedListener().onItemClicked(null, available, null, null);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExerciseScreen.class.getName(), open.getComponent().getClassName());
        assertEquals(available.name, ((Exercise) open.getParcelableExtra("exercise")).name);

        // The host runs after the locked click so any work it queued has happened before the test
        // checks that no activity started and that the in-app SKU has no stored receipt.
        list.getOnItemViewClickedListener().onItemClicked(null, locked, null, null);
        host.run();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(SharedPrefsReceiptStore.containsSku(app, app.getString(R.string.playstore_inapp_id)));

        // Coming back to the list reloads it, and the exercise's card still shows its lock.
        controller.pause().resume();
        // The locked exercise is looked up again in the reloaded rows rather than reusing the
        // earlier object, and its card is bound from that.
        locked = find(load(host, list), false);
        assertEquals(View.VISIBLE, card(screen, list, locked).getLockView().getVisibility());
        assertEquals(View.GONE, card(screen, list, available).getLockView().getVisibility());
    }

    /** Lets the list's loader deliver and returns the exercises of its rows. */
    private static List<Exercise> load(AndroidHost host, ExerciseListFragment list) throws Exception {
        // Runs a fixed 100 rounds of host.run() with a 20 ms sleep between them, about two
        // seconds, and waits on no condition. If the loader has not delivered by then, the result
        // is short or empty and find fails.
        for (int i = 0; i < 100; i++) {
            host.run();
            Thread.sleep(20);
        }
        List<Exercise> exercises = new ArrayList<>();
        // Each top-level item is cast to ListRow, and the exercises of all rows are added in row
        // order.
        for (int i = 0; i < list.getAdapter().size(); i++) {
            ObjectAdapter row = ((ListRow) list.getAdapter().get(i)).getAdapter();
            for (int j = 0; j < row.size(); j++) {
                exercises.add((Exercise) row.get(j));
            }
        }
        return exercises;
    }

    private static Exercise find(List<Exercise> exercises, boolean available) {
        for (Exercise exercise : exercises) {
            if (exercise.available == available) {
                return exercise;
            }
        }
        // Throwing AssertionError makes a missing kind fail the test, with the flag value in the
        // message.
        throw new AssertionError("no exercise with available=" + available);
    }

    /** Binds the exercise's card as the list's own presenter does. */
    private static QuickCardView card(ExercisesScreen screen, ExerciseListFragment list, Exercise exercise) {
        // The first row's adapter picks the presenter for this item. A view holder is then created
        // on a bare FrameLayout parent and bound, without being attached to the screen.
        Presenter presenter = ((ListRow) list.getAdapter().get(0)).getAdapter().getPresenter(exercise);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(screen));
        presenter.onBindViewHolder(holder, exercise);
        return (QuickCardView) holder.view;
    }
}
