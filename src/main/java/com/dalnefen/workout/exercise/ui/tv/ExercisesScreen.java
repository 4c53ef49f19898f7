/*
 * Hosts ExerciseListFragment in the tv_content container and acts as its selection callback. The
 * "exercise_selection" extra, false when absent, sets the fragment's mode. In that mode a picked
 * exercise goes back to the caller as a RESULT_OK intent carrying it under "exercise".
 */
package com.dalnefen.workout.exercise.ui.tv;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.workout.exercise.callbacks.ExerciseSelectionListener;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ScreenTV;

public class ExercisesScreen extends ScreenTV implements ExerciseSelectionListener {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void returnExercise(Exercise exercise) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("exercise", exercise);
        // The result is set before finishing so that the caller receives it.
        setResult(RESULT_OK, returnIntent);

        finishAfterTransition();
    }

    @Override
    public void onText(String text) {
        onTextSelected(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_tv_content);

        Intent callingIntent = getIntent();
        boolean isSelectionMode = callingIntent.getBooleanExtra("exercise_selection", false);

        getFragmentManager().beginTransaction().replace(R.id.tv_content, ExerciseListFragment.newInstance(isSelectionMode), ExerciseListFragment.class.getSimpleName()).commit();
    }
}
