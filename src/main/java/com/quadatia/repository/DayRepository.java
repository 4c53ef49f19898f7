/*
 * Defines the operations a day editor needs, whether changes go straight to storage or wait in
 * memory; results come back through the two callback interfaces.
 */
package com.quadatia.repository;

import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.engine.data.models.Exercise;

public interface DayRepository {

    void clear();
    void updateExercise(int xiid, int sets, int reps, CompletionCallback callback);
    void removeExercise(int xiid, CompletionCallback callback);
    void loadDay(int dayId, boolean withDurations, LoadCallback callback);
    void addExercise(Exercise exercise, int sets, int reps, boolean withDurations);
    void saveDay( CompletionCallback callback );
    boolean hasExercises();

    /**
     * A null exception means success.
     */
    interface CompletionCallback {
        void onComplete( Exception e);
    }

    interface LoadCallback {
        void onLoaded( DayInfo dayInfo, Exception e);
    }

}
