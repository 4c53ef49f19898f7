/*
 * Keeps a new custom workout day in memory until it is saved. The constructor asks DayFactory for
 * a workout and a day with fresh ids. The day's exercise list lives in the shared DaySession
 * singleton, so it outlives this object and every instance sees it. loadDay must run first because
 * it is the only place dayInfo is set. Edits only change that list, and saveDay is the one step
 * that writes the workout, the day and its items through the ContentResolver.
 */
package com.quadatia.repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.engine.data.models.ExerciseItem;
import com.dalnefen.engine.data.models.Exercise_itemsTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.quadatia.repository.DayFactory.DaySession;

import java.lang.ref.WeakReference;
import java.util.List;

public class DayCacheRepository implements DayRepository {

    private WeakReference<Context> contextRef;
    private Workout workout;
    private Day day;
    private DayInfo dayInfo;
    private DayFactory factory;

    /**
     * Ids are drawn once here; if the context has already been released, factory, workout and day
     * are left null.
     */
    public DayCacheRepository( WeakReference<Context> contextRef, String workoutName, int coolDown ){
        this.contextRef = contextRef;
        if ( this.contextRef.get() != null ){
            factory = new DayFactory( this.contextRef.get() );
            workout = factory.newWorkout( workoutName, coolDown );
            day = factory.newDay( workout.wid );
        }
    }

    /**
     * Drops only the session's DayInfo; the id and sequence counters in DaySession keep their
     * values, so ids keep rising in the next session.
     */
    @Override
    public void clear() {
        DaySession.getInstance().clearDayInfo();
    }

    /**
     * Changes sets and reps of the first item with this xiid in memory only; nothing is written
     * until saveDay, and no match sends an exception to the callback.
     */
    @Override
    public void updateExercise( int xiid, int sets, int reps, CompletionCallback callback ) {

        boolean success = false;
        for ( ExerciseInfo exerciseInfo : dayInfo.exercises ){
            if ( exerciseInfo.item.xiid == xiid ){
                exerciseInfo.item.sets = sets;
                exerciseInfo.item.reps = reps;
                success = true;
                break;
            }
        }
        if ( callback != null ) {
            Exception e = null;
            if ( !success ){
                e = new Exception( "failed to update item" );
            }
            callback.onComplete( e );
        }

    }

    /**
     * Removes the first matching item from the session list; an unknown xiid leaves the list as it
     * is and reports an exception.
     */
    @Override
    public void removeExercise(int xiid, CompletionCallback callback) {
        List<ExerciseInfo> list = dayInfo.exercises;
        ExerciseInfo info = null;
        for ( ExerciseInfo in : list ){
            if ( in.item.xiid == xiid ){
                info = in;
                break;
            }
        }

        boolean success = false;
        if ( info != null ){
            success = list.remove( info );
        }

        if ( callback != null ) {
            Exception e = null;
            if ( !success ){
                e = new Exception( "failed to remove item" );
            }
            callback.onComplete( e );
        }
    }



    /**
     * dayId and durations are not used: the day is the session's DayInfo, created empty on first
     * use, with this repository's workout attached, and the callback gets no error.
     */
    @Override
    public void loadDay( int dayId, boolean durations, LoadCallback callback) {
        dayInfo = DaySession.getInstance().getDayInfo();
        dayInfo.workout = workout;
        if ( callback != null ) {
            callback.onLoaded( dayInfo, null );
        }
    }


    @Override
    public void addExercise(Exercise exercise, int sets, int reps, boolean durations) {

        DaySession session = DaySession.getInstance();
        // On the first add of a session the counters are seeded from the newest stored item plus
        // 2. For example, a last item with xiid 1005 and _id 1010 gives 1007 and 1012, so the new
        // item gets xiid 1008, _id 1013 and seq 1. With no stored items both start from 1000,
        // giving 1003.
        if ( session.getLastXiid() == -1 ){
            ExerciseItem lastItem = factory.getLastExerciseItem();
            session.setLastXiid( lastItem.xiid+2 );
            session.setLastItemId( lastItem._id+2 );
            session.setLastSeq( 0 );
        }

        ExerciseItem item = new ExerciseItem();
        item._id = session.getLastItemId()+1;
        session.setLastItemId( item._id );
        item.did = day.did;
        item.reps = reps;
        item.seq = session.getLastSeq()+1;
        session.setLastSeq( item.seq);
        item.sets = sets;
        item.xid = exercise.xid;
        item.xiid = session.getLastXiid()+1;
        session.setLastXiid( item.xiid );

        ExerciseInfo info = new ExerciseInfo();
        info.exercise = exercise;
        info.item = item;

        // The item exists only in the session list until saveDay inserts it.
        dayInfo.exercises.add( info );

    }

    @Override
    public void saveDay( CompletionCallback callback ){

        Context context = contextRef.get();
        if ( context != null ){

            ContentResolver cr = context.getContentResolver();

            // Rows are inserted in the order workout, day, items; each insert result is only
            // logged, so the callback reports success whatever the inserts return.
            ContentValues cv = WorkoutTable.getContentValues( workout, true );
            Log.d("DayCacheRepositories", "[W]+ "+cv );
            Uri uri = cr.insert( WorkoutTable.CONTENT_URI, cv );
            Log.d("DayCacheRepositories", "[W]+ "+uri );

            cv = DayTable.getContentValues( day, true );
            Log.d("DayCacheRepositories", "[D]+ "+cv );
            uri = cr.insert( DayTable.CONTENT_URI, cv );
            Log.d("DayCacheRepositories", "[D]+ "+uri );

            for( ExerciseInfo exerciseInfo : dayInfo.exercises ){
                // Items flagged empty are skipped and never stored.
                if ( !exerciseInfo.empty ) {
                    cv = Exercise_itemsTable.getContentValues( exerciseInfo.item, true );
                    Log.d("DayCacheRepositories", "[I]+ "+cv );
                    uri = cr.insert( Exercise_itemsTable.CONTENT_URI, cv );
                    Log.d("DayCacheRepositories", "[I]+ "+uri );
                }
            }

            if ( callback != null ) {
                callback.onComplete( null );
            }

        } else {

            if ( callback != null ) {
                callback.onComplete( new Exception("failed to save day,context null") );
            }
        }
    }

    @Override
    public boolean hasExercises() {
        // Reads the session's DayInfo directly, creating it if absent, instead of the field set by
        // loadDay.
        DayInfo info = DaySession.getInstance().getDayInfo();
        if ( info != null ){
            int size = info.exercises.size();
            return (size > 0);
        }
        return false;
    }


}
