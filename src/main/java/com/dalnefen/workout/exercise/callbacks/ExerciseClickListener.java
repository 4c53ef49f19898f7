/*
 * Callback through which the exercise list fragments pass a tapped exercise and its locked flag to
 * the hosting screen.
 */
package com.dalnefen.workout.exercise.callbacks;

import com.dalnefen.engine.data.models.Exercise;

public interface ExerciseClickListener {

    void onExerciseClick(Exercise exercise, boolean locked);

}
