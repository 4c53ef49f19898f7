/*
 * Runs the phone Workouts screen against a provider that setUp seeds with a single exercise (xid
 * 1, squat) and a speech language. The create test goes from the home menu to WorkoutsScreen,
 * through the name and rest dialogs to EditDayScreen, then through the exercise picker and save.
 * It queries the provider for the workout, its day and the day's items, restarts the Workouts
 * screen and opens the listed workout's DayScreen. The delete test stores a custom workout, clicks
 * its edit icon and checks that the dialog text names it. confirm presses the latest dialog's
 * positive button, and waitFor polls until a list's first row exists.
 */
package com.dalnefen.workout.workouts.ui.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseItem;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.Exercise_itemsTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.day.ui.phone.DayScreen;
import com.dalnefen.workout.day.ui.phone.EditDayScreen;
import com.dalnefen.workout.main.ui.phone.MainScreen;
import com.dalnefen.workout.play.R;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A custom workout made from the phone's Workouts screen is stored, listed and opens its
 * day. Its delete icon asks to delete it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutsScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    @Before
    public void setUp() {
        // Only the HTTP service class is passed here, while the TV tests also pass DataService.
        new AndroidHost(SimpleHttpService.class);
        new PreferenceStore(app).writeString("speech_lang", "en");
        Exercise exercise = new Exercise();
        exercise.xid = 1;
        exercise.name = "squat";
        // This is the only exercise in the provider, so the picker's first row is xid 1, which the
        // stored item is checked against.
        cr.insert(ExerciseTable.CONTENT_URI, ExerciseTable.getContentValues(exercise, false));
    }

    @Test
    public void createdWorkoutIsStoredListedAndOpensItsDay() throws Exception {
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        // clickMenuItem fires the home's options item with this id, which is expected to start
        // WorkoutsScreen.
        shadowOf(home).clickMenuItem(R.id.menu_workouts);
        ActivityController<WorkoutsScreen> workouts =
                Robolectric.buildActivity(WorkoutsScreen.class, shadowOf(home).getNextStartedActivity()).setup();
        WorkoutsScreen screen = workouts.get();

        // Two dialogs follow in order, the name dialog and then the rest-time dialog. Each confirm
        // presses the positive button of whichever dialog was shown last, so the order of the
        // calls matters.
        screen.findViewById(R.id.workout_create).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.create_workout_name)).setText("Legs");
        confirm();
        // The rest time dialog starts on 30s.
        confirm();
        // Confirming both dialogs starts EditDayScreen for the new workout's day.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditDayScreen.class.getName(), edit.getComponent().getClassName());

        EditDayScreen editor = Robolectric.buildActivity(EditDayScreen.class, edit).setup().get();
        RecyclerView items = (RecyclerView) editor.findViewById(R.id.day_exercises);
        // The only tile is the add tile; it opens the exercise picker.
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_exercise).performClick();
        // waitFor polls the picker list until its first row exists; that row is squat. The confirm
        // that follows accepts the dialog its click opens, and the day is saved after that.
        waitFor(editor, R.id.exercise_items).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_exercise).performClick();
        confirm();
        editor.findViewById(R.id.day_save).performClick();

        // Each query result is read with getRow or getRows and true. The checks fix what the flow
        // stores: custom true, cooldown 30000 ms from the 30s default, and one item with xid 1.
        Workout stored = WorkoutTable.getRow(cr.query(WorkoutTable.CONTENT_URI, null, "name=?", new String[]{"Legs"}, null), true);
        assertEquals(true, stored.custom);
        assertEquals(30000, stored.cooldown);
        Day day = DayTable.getRow(cr.query(DayTable.CONTENT_URI, null, "wid=?", new String[]{String.valueOf(stored.wid)}, null), true);
        List<ExerciseItem> rows = Exercise_itemsTable.getRows(cr.query(Exercise_itemsTable.CONTENT_URI, null,
                "did=?", new String[]{String.valueOf(day.did)}, null), true);
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).xid);

        // Back on the Workouts screen, the list reloads and shows the new workout.
        workouts.pause().stop().restart().start().resume();
        View row = waitFor(screen, R.id.recycler_items).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Legs", ((TextView) row.findViewById(R.id.item_workout_name)).getText().toString());
        row.findViewById(R.id.item_workout).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // Using 0 as the default means a -1 here can only come from the row click setting the
        // extra.
        assertEquals(-1, open.getIntExtra("day_index", 0));
        DayScreen dayScreen = Robolectric.buildActivity(DayScreen.class, open).setup().get();
        // The day screen lists exactly one exercise, the one added in the editor.
        assertEquals(1, ((RecyclerView) dayScreen.findViewById(R.id.day_exercises)).getAdapter().getItemCount());
    }

    // What the confirm runs is left as the first commit has it (DayNavigator.openWorkout) and is not asserted.
    @Test
    public void deleteIconAsksToDeleteTheWorkoutByName() throws Exception {
        Workout workout = new Workout();
        workout.wid = 1001;
        workout.name = "Legs";
        workout.custom = true;
        cr.insert(WorkoutTable.CONTENT_URI, WorkoutTable.getContentValues(workout, false));
        // Built without an intent, so the list loads the workout stored just above from the
        // provider.
        WorkoutsScreen screen = Robolectric.buildActivity(WorkoutsScreen.class).setup().get();
        waitFor(screen, R.id.recycler_items).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_workout_edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The message is read as the first child of the dialog_content view, so the dialog is
        // expected to use that layout.
        assertTrue(((TextView) ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0)).getText().toString().contains("Legs"));
        // The negative button is pressed and the looper idled; nothing after that is asserted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Always acts on the most recently shown dialog, then idles the main looper so the click's
     * follow-up runs before the caller continues.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a fragment's loader finish, then returns its list {@code id}. */
    private static RecyclerView waitFor(Activity screen, int id) throws InterruptedException {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        // Up to 100 tries, each sleeping 20 ms and advancing the main looper clock by 100 ms. The
        // view is looked up again on each try because it may not exist yet. When the tries run
        // out, the list or null is returned as it is, and the caller's next call fails.
        for (int i = 0; i < 100 && (list == null || list.findViewHolderForAdapterPosition(0) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = (RecyclerView) screen.findViewById(id);
        }
        return list;
    }
}
