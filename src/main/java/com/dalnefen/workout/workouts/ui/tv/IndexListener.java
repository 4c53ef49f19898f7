/*
 * Callback that passes on a chosen rest time as an int.
 */
package com.dalnefen.workout.workouts.ui.tv;

public interface IndexListener {

    void onRestTimeSelected(int i);
}
