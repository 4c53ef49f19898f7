/*
 * Hosts EditDayFragment and edits the same day through its own DayPresenter, named editor, over a
 * repository chosen by the day id. Fragment callbacks start child screens for a result, and
 * onActivityResult chains them. Picking an exercise (25) opens the sets and reps screen (26),
 * whose result adds the exercise, while editing an existing tile (27) updates or removes it. Reset
 * (24), and leaving an unsaved new day (23), go through a yes/no alert first. The editor's own
 * loading callbacks are empty, so the fragment's rows are what the user sees.
 */
package com.dalnefen.workout.day.ui.tv;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.workout.exercise.ui.tv.ExercisesScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.AlertGuidedScreen;
import com.dalnefen.workout.ui.base.ScreenTV;
import com.dalnefen.workout.ui.listeners.ExerciseListener;
import com.dalnefen.workout.workouts.ui.tv.ExerciseGuideScreen;
import com.quadatia.repository.DayCacheRepository;
import com.quadatia.repository.DayDiskRepository;
import com.quadatia.repository.DayPresenter;
import com.quadatia.repository.DayRepository;
import com.quadatia.repository.DayViewContract;

import java.lang.ref.WeakReference;

public class EditDayScreen extends ScreenTV implements ExerciseListener, DayViewContract
        .ViewCallback {
    private String workoutName;
    private int cooldownTime;

    private boolean isExistingDay;
    private DayRepository dataSource;
    private DayPresenter editor;
    private int dayId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_tv_content);

        workoutName = getIntent().getStringExtra("workout_name");
        // A missing "day_id" reads as -1 and a missing cooldown as 15000. Any id of 0 or below
        // starts a new day in a cache repository, matching the fragment's rule.
        dayId = getIntent().getIntExtra("day_id", -1);
        cooldownTime = getIntent().getIntExtra("cooldowntime", 15000);
        isExistingDay = dayId > 0;

        if (isExistingDay) {
            // Only an existing day reads the "workout" extra, which DayScreen.onWorkoutPosition
            // supplies.
            Workout workout = getIntent().getParcelableExtra("workout");
            dataSource = new DayDiskRepository(new WeakReference<>(this), workout);
        } else {
            dataSource = new DayCacheRepository(new WeakReference<>(this), workoutName,
                    cooldownTime);
        }

        // Passes false where the fragment passes the stored female flag.
        editor = new DayPresenter(dataSource, this, false);

        // Using replace leaves a single EditDayFragment in the container, even when the activity
        // is recreated with a restored one.
        getFragmentManager().beginTransaction().replace(R.id.tv_content, EditDayFragment.newInstance
                (workoutName, dayId, cooldownTime), EditDayFragment.class.getSimpleName()).commit();

        // The fragment gets this same id as its day_index, so both presenters load the same day.
        editor.loadDay(dayId);
    }

    @Override public void onExerciseSelected(ExerciseInfo info) {
        Log.d("EditDayScreen", "onSelectedExercise() : exercise = [" + info + "]");
        // A null selection is ignored.
        if (info != null) {
            Intent intent = new Intent(this, ExerciseGuideScreen.class);
            intent.putExtra("exercise", info.exercise);
            intent.putExtra("exercise_edit", true);
            intent.putExtra("exercise_sets", info.item.sets);
            intent.putExtra("exercise_reps", info.item.reps);
            // The item's xiid travels to the guide screen and back under "exercise_item_id", so
            // request 27 knows which entry to change.
            intent.putExtra("exercise_item_id", info.item.xiid);
            startActivityForResult(intent, 27);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override public void onExercisePosition(
            int resultCode) {
        // Codes other than 1, 2 and 3 are ignored.
        switch (resultCode) {
            case 1: // save
                finishAfterTransition();
                break;
            case 2: // add
                Intent pick = new Intent(this, ExercisesScreen.class);
                pick.putExtra("exercise_selection", true);
                startActivityForResult(pick, 25);
                break;
            case 3: // delete reset
                Intent i = new Intent(this, AlertGuidedScreen.class);
                i.putExtra("arg_title", R.string.create_workout_reset);
                i.putExtra("arg_icon", R.drawable.ic_delete);
                i.putExtra("arg_no", R.string.no);
                i.putExtra("arg_yes", R.string.yes);
                i.putExtra("arg_desc", R.string.create_workout_reset_confirm);
                startActivityForResult(i, 24);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override public void onSaveFinished(boolean success) {
        // A failed save leaves the screen open.
        if (success) {
            finishAfterTransition();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens change nothing; for example, backing out of the unsaved-day
        // alert keeps the user editing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 23 is the unsaved-day alert from onBackPressed. Confirming it discards
                // the cached day and closes without saving.
                case 23:
                    editor.clearCache();
                    finish();
                    break;
                case 24:
                    // After a reset the editor and a rebuilt fragment reload the restored day.
                    editor.clearCache();
                    editor.loadDay(dayId);

                    Fragment fragment = EditDayFragment.newInstance(workoutName, dayId,
                            cooldownTime);
                    getFragmentManager().beginTransaction().replace(R.id.tv_content, fragment,
                            EditDayFragment.class.getSimpleName()).commit();
                    break;
                case 25:
                    // The picked exercise is configured before it is added, starting from 3 sets
                    // of 5 reps. No item id is sent because the exercise is not in the day yet.
                    Exercise ex = data.getParcelableExtra("exercise");
                    Intent intent = new Intent(this, ExerciseGuideScreen.class);
                    intent.putExtra("exercise", ex);
                    intent.putExtra("exercise_sets", 3);
                    intent.putExtra("exercise_reps", 5);
                    startActivityForResult(intent, 26);
                    break;
                case 26:
                    Exercise e = data.getParcelableExtra("exercise");
                    // If the guide screen leaves out the counts, the defaults of 3 sets and 5 reps
                    // are added.
                    int sets = data.getIntExtra("exercise_sets", 3);
                    int reps = data.getIntExtra("exercise_reps", 5);
                    editor.addExercise(e, sets, reps);
                    break;
                case 27:
                    int sets1 = data.getIntExtra("exercise_sets", 3);
                    int reps1 = data.getIntExtra("exercise_reps", 5);
                    // itemId is -1 if the guide screen does not return the id it was given. The
                    // delete flag then chooses between removing and updating that entry.
                    boolean delete = data.getBooleanExtra("exercise_delete", false);
                    int itemId = data.getIntExtra("exercise_item_id", -1);
                    if (delete) {
                        editor.removeExercise(itemId);
                    } else {
                        editor.updateExercise(itemId, sets1, reps1);
                    }
            }
        }
    }


    @Override public void onBackPressed() {
        // Only a new day that has exercises asks before leaving; an existing day, or a new empty
        // one, goes back at once. For example, a new day holding two exercises shows the alert,
        // and answering yes lands in request 23.
        if (editor.hasExercises() && !isExistingDay) {
            Intent i = new Intent(this, AlertGuidedScreen.class);
            i.putExtra("arg_title", R.string.create_workout_unsaved_title);
            i.putExtra("arg_icon", R.drawable.ic_content_save);
            i.putExtra("arg_no", R.string.no);
            i.putExtra("arg_yes", R.string.yes);
            i.putExtra("arg_desc", R.string.create_workout_unsaved_desc);
            startActivityForResult(i, 23);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Left empty because the fragment shows loading and rows from its own presenter.
     */
    @Override public void setLoading(boolean show) {

    }

    @Override
    public void onLoaded(DayInfo dayInfo, Exception e) {

    }
}
