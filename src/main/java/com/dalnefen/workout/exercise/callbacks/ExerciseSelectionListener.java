/*
 * Callback that hands a chosen exercise back, adding returnExercise to the TextListener callbacks.
 */
package com.dalnefen.workout.exercise.callbacks;

import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.workout.ui.listeners.TextListener;

public interface ExerciseSelectionListener extends TextListener {

    void returnExercise(Exercise exercise);

}
