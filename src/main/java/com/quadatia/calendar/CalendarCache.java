/*
 * Holds calendar months, a separate next-month list, focuses, and today's month and position in
 * one process-wide instance. CalendarRepository writes the months and today's selection while
 * building, and CalendarLoader reads the months it serves. Lists are stored by reference, so
 * callers share them and can change them.
 */
package com.quadatia.calendar;

import com.dalnefen.engine.data.models.Focus;
import com.dalnefen.workout.calendar.model.CalendarMonth;

import java.util.ArrayList;
import java.util.List;

public class CalendarCache {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CalendarCache instance = new CalendarCache();

    private List<CalendarMonth> months = new ArrayList<>();

    private List<CalendarMonth> nextMonths = new ArrayList<>();

    private List<Focus> focuses = new ArrayList<>();

    private CalendarMonth selectedMonth;

    private int selectedPosition;

    private CalendarCache() {
    }

    public static CalendarCache getInstance() {
        return instance;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedMonth(CalendarMonth selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    /**
     * An empty list is ignored and the previous months are kept; a null list throws on size().
     */
    public void setMonths(List<CalendarMonth> months) {
        if (months.size() > 0) {
            this.months = months;
        }
    }

    public void setAllMonths(List<CalendarMonth> months, List<CalendarMonth> nextMonths) {
        setMonths(months);
        setNextMonths(nextMonths);
    }

    /**
     * Matches on endMillis, which the multi-month build sets to each month's index, so
     * findMonth(2) returns the third month built.
     */
    public CalendarMonth findMonth(long createdMillis) {
        for (CalendarMonth calendarMonth : months) {
            if (calendarMonth.endMillis == createdMillis) {
                return calendarMonth;
            }
        }

        return null;
    }

    public Focus findFocus(int fid) {
        for (Focus focus : this.focuses) {
            if (focus.fid == fid) {
                return focus;
            }
        }

        return null;
    }

    public List<CalendarMonth> getMonths() {
        return this.months;
    }

    public void setNextMonths(List<CalendarMonth> nextMonths) {
        if (nextMonths.size() > 0) {
            this.nextMonths = nextMonths;
        }
    }

    public List<CalendarMonth> getNextMonths() {
        return this.nextMonths;
    }

    /**
     * Unlike the month setters, this replaces the list even when it is empty.
     */
    public void setFocuses(List<Focus> focuses) {
        this.focuses = focuses;
    }

    public CalendarMonth getSelectedMonth() {
        return this.selectedMonth;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }
}
