/*
 * Callback for events on workouts: selecting, moving, reporting a position, starting a day's
 * workout with its exercises and session count, and selecting text. It also inherits onToggle and
 * onText.
 */
package com.dalnefen.workout.ui.listeners;

import android.app.Activity;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.engine.data.models.Workout;

import java.util.ArrayList;

public interface WorkoutListener extends ToggleListener, TextListener
{
    void onWorkoutSelected(Workout workout);
    void onWorkoutMoved(Workout workout, int position);
    void onWorkoutPosition(Workout workout, int position);
    void onStartWorkout(Activity activity, Day day, int dayIndex, ArrayList<ExerciseInfo> exercises, int sessionCount, boolean isZiglin);


    void onTextSelected(String text);
}
