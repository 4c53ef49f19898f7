package com.dalnefen.workout.workouts.ui.tv;

/**
 * Callbacks for the exercise settings pages: the chosen sets and reps, continue and delete.
 */
public interface PageListener {

    void setSets(int sets);

    void setReps(int reps);

    void onExerciseContinued();

    void onExerciseDeleted();
}
