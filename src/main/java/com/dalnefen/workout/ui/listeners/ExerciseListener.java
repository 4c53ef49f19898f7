/*
 * Reports an exercise's list position and the exercise the user selected.
 */
package com.dalnefen.workout.ui.listeners;

import com.dalnefen.engine.data.models.ExerciseInfo;

public interface ExerciseListener
{
    public void onExercisePosition(int position);
    public void onExerciseSelected(ExerciseInfo exerciseInfo);
}
