/*
 * Passes view actions to a DayRepository and reports results to the view callbacks. save clears
 * the repository's cache only after a successful save, and loadDay wraps the load with setLoading
 * true and false.
 */
package com.quadatia.repository;

import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.engine.data.models.Exercise;

public class DayPresenter {

    final DayRepository repository;
    final DayViewContract.ViewCallback callbacks;
    final boolean withDurations;
    int dayId;


    public DayPresenter( DayRepository repository, DayViewContract.ViewCallback viewCallbacks, boolean withDurations ){
        this.repository = repository;
        this.callbacks = viewCallbacks;
        this.withDurations = withDurations;
    }


    public void save(){

        repository.saveDay( new DayRepository.CompletionCallback() {
            @Override
            public void onComplete( Exception e ) {

                // Clearing only on success keeps unsaved edits when the save fails.
                if ( e == null) {
                    clearCache();
                }

                callbacks.onSaveFinished(e == null);

            }
        });
    }

    public void loadDay( final int dayId ){
        this.dayId = dayId;

        callbacks.setLoading(true);

        repository.loadDay( dayId, withDurations, new DayRepository.LoadCallback() {
            @Override
            public void onLoaded(DayInfo dayInfo, Exception e) {
                // Loading is switched off before the result is handed on.
                callbacks.setLoading(false);
                callbacks.onLoaded( dayInfo, e );
            }
        });

    }


    public void updateExercise( int xiid, int sets, int reps ){
        // The result is ignored, so failures do not reach the view.
        repository.updateExercise(xiid, sets, reps, new DayRepository.CompletionCallback() {
            @Override
            public void onComplete(Exception e) {

            }
        });
    }

    public void addExercise( Exercise exercise, int sets, int reps ){
        // Durations is passed as false here, whatever withDurations holds.
        repository.addExercise( exercise, sets, reps, false );
    }

    public void removeExercise( int xiid ){
        // As with updates, the outcome is dropped.
        repository.removeExercise( xiid, new DayRepository.CompletionCallback() {
            @Override
            public void onComplete(Exception e) {

            }
        } );
    }

    public boolean hasExercises(){
        return repository.hasExercises();
    }

    public void clearCache(){
        repository.clear();
    }

}
