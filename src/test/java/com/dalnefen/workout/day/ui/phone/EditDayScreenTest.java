/*
 * Drives EditDayScreen through adding an exercise to a new custom day, editing its sets and reps
 * in the exercise dialog, and saving. Only one exercise, squat with xid 1, exists in the provider,
 * so the picker's first row is always that exercise. Every dialog step goes through confirm, which
 * presses the positive button and drains the main looper, so the next view lookup sees the result.
 * The saved rows are then read back from the items table by xid.
 */
package com.dalnefen.workout.day.ui.phone;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseItem;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.Exercise_itemsTable;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.play.R;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A changed exercise of a new custom workout is stored with its new sets and reps. The
 * screen is started with the intent that WorkoutsScreen sends (see WorkoutsScreenTest).
 */
@RunWith(RobolectricTestRunner.class)
public class EditDayScreenTest {

    @Test
    public void changedSetsAndRepsAreStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host object is created before the activity is built and is not kept; the test never
        // calls it afterwards.
        new AndroidHost(SimpleHttpService.class);
        new PreferenceStore(app).writeString("speech_lang", "en");
        ContentResolver cr = app.getContentResolver();
        Exercise exercise = new Exercise();
        exercise.xid = 1;
        exercise.name = "squat";
        cr.insert(ExerciseTable.CONTENT_URI, ExerciseTable.getContentValues(exercise, false));
        Intent intent = new Intent(app, EditDayScreen.class);
        intent.putExtra("workout_name", "Legs");
        intent.putExtra("cooldowntime", 30000);
        EditDayScreen editor = Robolectric.buildActivity(EditDayScreen.class, intent).setup().get();
        RecyclerView items = (RecyclerView) editor.findViewById(R.id.day_exercises);
        // Row 0 of the new day's list is tapped to open the exercise picker.
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_exercise).performClick();
        RecyclerView picker = null;
        // Polls at most 100 times, each time sleeping 20 ms of real time and advancing the main
        // looper by 100 ms. It stops once the picker list exists and has bound its first row, so
        // real sleep is bounded at about 2 s.
        for (int i = 0; i < 100 && (picker == null || picker.findViewHolderForAdapterPosition(0) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            picker = (RecyclerView) editor.findViewById(R.id.exercise_items);
        }
        // The first picker row is the only stored exercise, squat.
        picker.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_exercise).performClick();
        confirm();

        // The added exercise (3 x 5) is tapped and changed to 4 sets of 10.
        shadowOf(Looper.getMainLooper()).idle();
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_exercise).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialog_exercise_sets).performClick();
        // The popup positions are chosen to match the assertions. Index 3 in the sets popup is
        // expected to be stored as 4 sets, and index 7 in the reps popup as 10 reps.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(3);
        dialog.findViewById(R.id.dialog_exercise_reps).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(7);
        confirm();
        // Saving writes the day's items to the provider; nothing is stored before this click.
        editor.findViewById(R.id.day_save).performClick();

        List<ExerciseItem> rows = Exercise_itemsTable.getRows(cr.query(Exercise_itemsTable.CONTENT_URI, null,
                "xid=?", new String[]{"1"}, null), true);
        // Exactly one row for xid 1 shows the edit changed the added item instead of storing a
        // second one. The sets and reps then have to read 4 and 10, not the 3 x 5 the item started
        // with.
        assertEquals(1, rows.size());
        assertEquals(4, rows.get(0).sets);
        assertEquals(10, rows.get(0).reps);
    }

    /**
     * Presses the positive button of the most recent alert dialog, then idles the main looper so
     * its click handling finishes before the caller's next lookup.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
