/*
 * Builds a new custom workout day on the phone through DayPresenter, which keeps the day in a
 * DayCacheRepository named by the intent's workout name. Every change goes to the presenter and is
 * followed by loadDay(-1), whose result arrives in onLoaded and replaces the list, and a loaded
 * list ends with an add tile. The tile opens ExerciseGridFragment in an overlay, a picked or
 * tapped exercise goes through the exercise dialog, and save finishes the screen once the
 * presenter reports success.
 */
package com.dalnefen.workout.day.ui.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseHolder;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.workout.actions.Dialogs;
import com.dalnefen.workout.exercise.callbacks.ExerciseClickListener;
import com.dalnefen.workout.exercise.ui.phone.ExerciseGridFragment;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.Screen;
import com.dalnefen.workout.workouts.ExerciseAdapter;
import com.quadatia.repository.DayCacheRepository;
import com.quadatia.repository.DayPresenter;
import com.quadatia.repository.DayViewContract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone screen that builds a new custom workout: the last tile adds an exercise picked from
 * ExerciseGridFragment, a tapped exercise gets new sets and reps, and save stores the day.
 */
public class EditDayScreen extends Screen implements ExerciseAdapter.ExerciseClickListener,
        ExerciseClickListener, DayViewContract.ViewCallback {

    /**
     * Backing list of the adapter, replaced in full on each load, so positions given to
     * onExerciseClick index it directly.
     */
    private final List<ExerciseInfo> items = new ArrayList<>();
    private ExerciseAdapter adapter;
    private DayPresenter editor;
    /**
     * Container of the picker fragment; onBackPressed reads its visibility to know whether the
     * picker is open.
     */
    private View pickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen2_edit_day);

        String workoutName = getIntent().getStringExtra("workout_name");
        // Cooldown falls back to 15000 when the intent carries none.
        int cooldownTime = getIntent().getIntExtra("cooldowntime", 15000);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(workoutName);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pickerView = findViewById(R.id.day_exercise_picker);
        RecyclerView list = (RecyclerView) findViewById(R.id.day_exercises);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExerciseAdapter(items, this);
        list.setAdapter(adapter);

        // The click reads editor only when it happens, after onCreate has assigned it below.
        findViewById(R.id.day_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.save();
            }
        });

        editor = new DayPresenter(new DayCacheRepository(new WeakReference<Context>(this), workoutName, cooldownTime), this, false);
        editor.loadDay(-1);
    }

    @Override
    public void onLoaded(DayInfo dayInfo, Exception e) {
        // On an error the list keeps its previous items and nothing is shown.
        if (e == null) {
            items.clear();
            items.addAll(dayInfo.exercises);
            // The empty item is the add tile.
            items.add(new ExerciseInfo(true));
            // E.g. two exercises give three items, and position 2 is the add tile.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLoading(boolean state) {

    }

    @Override
    public void onSaveFinished(boolean success) {
        // On failure the screen stays open with its exercises, so save can be tried again.
        if (success) {
            finish();
        }
    }

    @Override
    public void onExerciseClick(View view, int position, boolean changeExercise) {
        final ExerciseInfo info = items.get(position);
        // Tapping the add tile pushes the picker onto the back stack, which closePicker later
        // pops.
        if (info.empty) {
            pickerView.setVisibility(View.VISIBLE);
            showFragmentWithBackStack(new ExerciseGridFragment(), ExerciseGridFragment.class.getSimpleName(), R.id.day_exercise_picker, true);
        } else {
            final ExerciseHolder holder = new ExerciseHolder(false, info.exercise);
            // The runnable reads holder.sets and holder.reps when it runs, so it stores what the
            // dialog left in the holder, keyed by the item's xiid, then reloads to show it.
            Dialogs.showExerciseDialog(this, holder, null, new Runnable() {
                @Override
                public void run() {
                    editor.updateExercise(info.item.xiid, holder.sets, holder.reps);
                    editor.loadDay(-1);
                }
            });
        }
    }

    @Override
    public void onExerciseClick(Exercise exercise, boolean locked) {
        // The picker is closed before the dialog opens, so the overlay is gone whichever way the
        // dialog ends.
        closePicker();
        final ExerciseHolder holder = new ExerciseHolder(false, exercise);
        Dialogs.showExerciseDialog(this, holder, null, new Runnable() {
            @Override
            public void run() {
                editor.addExercise(holder.exercise, holder.sets, holder.reps);
                editor.loadDay(-1);
            }
        });
    }

    /**
     * Undoes the tile's opening steps: pops the fragment, hides the container and sets this
     * screen's toolbar as the action bar again.
     */
    private void closePicker() {
        getFragmentManager().popBackStack();
        pickerView.setVisibility(View.GONE);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_day, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_reset) {
            Dialogs.showResetWorkoutDialog(this, new Runnable() {
                @Override
                public void run() {
                    // Reset empties the presenter's cache and then reloads, so the list shows the
                    // day as it stands after clearing, plus the add tile.
                    editor.clearCache();
                    editor.loadDay(-1);
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open picker closes first, so back never leaves the screen while
        // picking; only then are unsaved exercises checked.
        if (pickerView.getVisibility() == View.VISIBLE) {
            closePicker();
        } else if (editor.hasExercises()) {
            // Leaving drops the unsaved exercises.
            Dialogs.showUnsavedChangesDialog(this, new Runnable() {
                @Override
                public void run() {
                    editor.clearCache();
                    finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }
}
