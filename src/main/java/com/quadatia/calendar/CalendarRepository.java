/*
 * Builds the calendar months shown to the user by laying the days of a range of workouts, in
 * order, over the calendar from a start date, and keeps CalendarCache up to date. Days are queued
 * workout by workout, then dequeued one per calendar date. refreshCalendars reads the start date
 * from preferences and stores both the main range and a separate single build for id 13.
 * resetCalendars moves the start date to now, clears day progress, refreshes the cache and
 * broadcasts the change.
 */
package com.quadatia.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.engine.data.queue.LinkedQueue;
import com.dalnefen.workout.calendar.model.CalendarDay;
import com.dalnefen.workout.calendar.model.CalendarMonth;
import com.dalnefen.workout.sorting.WorkoutComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class CalendarRepository {

    public static List<CalendarMonth> buildCalendars(Context context, Date startDate, int startMonth) {
        // Equal start and end select the single-month branch below, which ignores startDate.
        return buildCalendars(context, startDate, startMonth, startMonth);
    }

    public static List<CalendarMonth> buildCalendars(Context context, Date startDate, int startMonth, int endMonth) {
        List<CalendarMonth> calendars;
        List<Day> days;
        List<Workout> dayLevelWorkouts;
        DateTime today = DateTime.now();
        ContentResolver cr = context.getContentResolver();
        LinkedQueue<Day> queue = new LinkedQueue<>();

        // Both bounds are inclusive, so a range of 1 to 12 selects workouts with wid 1 through 12.
        Cursor cursor = cr.query(WorkoutTable.CONTENT_URI, null, "wid>=? AND wid <=?", new String[]{String.valueOf(startMonth), String.valueOf(endMonth)}, null);

        dayLevelWorkouts = WorkoutTable.getRows(cursor, true);

        Collections.sort(dayLevelWorkouts, new WorkoutComparator(2));

        //add the days of every workout to the queue
        for (Workout workout : dayLevelWorkouts) {
            cursor = cr.query(DayTable.CONTENT_URI, null, "wid=?", new String[]{String.valueOf(workout.wid)}, null);

            days = DayTable.getRows(cursor, true);
            // Each workout's days are sorted by their own ordering before queuing, and the
            // workouts follow the comparator's order, so the queue holds every day in the order it
            // is laid out below.
            Collections.sort(days);

            for (Day day : days) {
                queue.enqueue(day);
            }
        }

        // Counted once before the counting loop, which subtracts from this copy and leaves the
        // queue untouched.
        int totalWorkoutDays = queue.getSize();

        calendars = new ArrayList<>();

        if (startMonth != endMonth) {
            DateTime dateTime = new DateTime(startDate);
            int numberOfMonths = endMonth - startMonth + 1;

            int monthCount = 1;

            //calculate the number of months required to pack all workout days
            for (int k = 0; k < numberOfMonths; k++) {
                // Example: started on the 20th of a 31-day month, the first month counts 12 days
                // including the start day.
                int numberOfDaysInMonth = dateTime.dayOfMonth().getMaximumValue();

                if (k == 0) {
                    // This subtracts the day of month and adds one back, as the fill loop
                    // below counts the start day itself.
                    numberOfDaysInMonth -= dateTime.dayOfMonth().get();
                    numberOfDaysInMonth += 1;
                }

                // Example: 40 days starting on the 20th of a 31-day month fill 12 days and leave
                // 28, which fit in a 30-day second month, so monthCount ends at 2.
                if (totalWorkoutDays <= numberOfDaysInMonth) {
                    break;
                }

                totalWorkoutDays -= numberOfDaysInMonth;

                monthCount += 1;

                dateTime = dateTime.plusMonths(1);
            }

            calendars = new ArrayList<>(monthCount);

            //calculate the workout days per month
            DateTime current = new DateTime(startDate);

            int dayId = 1;

            //set the calendar per month relative to the current month
            for (int k = 0; k < monthCount; k++) {
                int days2 = current.dayOfMonth().getMaximumValue();

                if (k == 0) {
                    days2 -= current.dayOfMonth().get();
                    days2 += 1;
                }

                // The last month is cut to the days still queued, so its array can be shorter than
                // the month.
                if (days2 > queue.getSize()) {
                    days2 = queue.getSize();
                }

                CalendarMonth month = new CalendarMonth();
                month.timeMillis = current.getMillis();
                month.days = new CalendarDay[days2];
                // endMillis holds the month's index, not a time; CalendarCache.findMonth looks
                // months up by it.
                month.endMillis = k;

                for (int i = 0; i < days2; i++) {
                    // Dates begin at the start day in the first month and at the 1st in later
                    // ones, and stay within the month because days2 was shortened to fit.
                    int mDayId = i + 1;
                    if (k == 0) {
                        mDayId = current.dayOfMonth().get() + i;
                    }

                    // Only the year and month of current are used here, so the day that plusMonths
                    // carries over does not matter.
                    DateTime date = new DateTime(current.getYear(), current.getMonthOfYear(), mDayId, 0, 0);

                    boolean isToday = today.year().get() == date.year().get() &&
                            today.monthOfYear().get() == date.monthOfYear().get() &&
                            today.dayOfYear().get() == date.dayOfYear().get();

                    // Arguments are evaluated left to right, so the size is read before dequeue:
                    // with 40 days queued the first day gets 40 and the last gets 1.
                    CalendarDay day = new CalendarDay(dayId,
                            i + 1,
                            queue.getSize(),
                            date.getMillis(),
                            queue.dequeue(),
                            isToday);

                    // dayId keeps counting across months, so the ids run from 1 to the total
                    // number of days.
                    dayId += 1;

                    month.days[i] = day;

                    // When today falls in range, its index in the month and the month itself are
                    // stored for selection; otherwise the cache keeps its earlier values.
                    if (isToday) {
                        CalendarCache.getInstance().setSelectedPosition(i);
                        CalendarCache.getInstance().setSelectedMonth(month);
                    }
                }
                calendars.add(k, month);

                current = current.plusMonths(1);
            }

        } else {
            CalendarMonth month = new CalendarMonth();
            month.days = new CalendarDay[queue.getSize()];
            // The name comes from the first workout found, so this branch expects the id to match
            // at least one workout.
            month.name = dayLevelWorkouts.get(0).name;

            // The size is captured once because each dequeue shrinks the queue; here ids start at
            // 0 and no date is set.
            int size = queue.getSize();
            for (int i = 0; i < size; i++) {

                CalendarDay day = new CalendarDay(i,
                        i + 1,
                        queue.getSize(),
                        0,
                        queue.dequeue(),
                        false);

                month.days[i] = day;
            }

            calendars.add(0, month);
        }

        return calendars;
    }

    public static void resetCalendars(Context context) {

        PreferenceStore preferenceStore = new PreferenceStore(context);
        preferenceStore.writeLong("startdate", DateTime.now().getMillis());

        ContentValues values = new ContentValues();
        values.put("ts", -1);
        values.put("completed", 0);

        // A null selection updates every day row, setting ts to -1 and completed to 0.
        context.getContentResolver().update(DayTable.CONTENT_URI, values, null, null);
        // Loaders serve the cached months, so they are rebuilt before the change is announced.
        refreshCalendars(context, readRange(preferenceStore));

        //announce the state change
        Intent intent = new Intent("com.dalnefen.workout.ACTION_CALENDAR_CHANGE");
        context.getApplicationContext().sendBroadcast(intent);
    }

    public static void refreshCalendars(Context context, int[] monthRange) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        // Falls back to now when no start date has been stored.
        Date startDate = new Date(preferenceStore.readLong("startdate", DateTime.now().getMillis()));

        // Built as a single month from the workouts with wid 13.
        List<CalendarMonth> nextMonths = CalendarRepository.buildCalendars(context, startDate, 13);
        List<CalendarMonth> months = CalendarRepository.buildCalendars(context, startDate, monthRange[0], monthRange[1]);

        // Each list replaces the cached one only if it is non-empty.
        CalendarCache.getInstance().setAllMonths(months, nextMonths);
    }

    public static int[] readRange(PreferenceStore store) {

        // Defaults of 1 and 12 apply when the keys are absent.
        int start = store.readInt("program_from", 1);
        int end = store.readInt("program_to", 12);

        return new int[]{start, end};
    }
}
