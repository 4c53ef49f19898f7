package com.dalnefen.workout.sorting;

import com.dalnefen.engine.data.models.Workout;

import java.util.Comparator;

/**
 * Orders workouts by the given mode. Mode 2 orders by sortindex; other modes treat every pair as
 * equal, so the query order stays.
 */
public class WorkoutComparator implements Comparator<Workout> {

    private final int sortMode;

    public WorkoutComparator(int sortMode) {
        this.sortMode = sortMode;
    }

    @Override
    public int compare(Workout w1, Workout w2) {
        switch (sortMode) {
            case 2: // by sort index
                // Compares rather than subtracts, so no sortindex values can overflow the result.
                if (w1.sortindex > w2.sortindex) return 1;
                else if (w1.sortindex < w2.sortindex) return -1;
                else return 0;
        }
        // With a stable sort such as Collections.sort, the 0 keeps the input order.
        return 0;
    }
}
