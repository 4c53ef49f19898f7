/*
 * Toggle listener that also asks for a refresh and reports a workout's view.
 */
package com.dalnefen.workout.ui.listeners;

import android.view.View;

import com.dalnefen.engine.data.models.Workout;

public interface WorkoutViewListener extends ToggleListener
{
    void onRefresh();
    void onWorkoutView(View workoutView, Workout workout, boolean showDeselect);
}
