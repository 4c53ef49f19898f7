/*
 * Reports a click on a calendar day, with its view and workout id.
 */
package com.dalnefen.workout.ui.listeners;

import android.view.View;

import com.dalnefen.workout.calendar.model.CalendarDay;

public interface DayClickListener
{
    void onDayClick(View view, CalendarDay day, String workoutId);
}
