/*
 * Edits an existing day directly in the content provider, so each add, update and remove is
 * written at once and saveDay has nothing left to do. loadDay reads the day's items and their
 * exercises into dayInfo. The first time a day id is seen, it also stores a snapshot of that day's
 * items in a static map shared by all instances. clear uses that snapshot to put the day's rows
 * back as they were at first load, and hasExercises compares the current rows with it to tell
 * whether the day has changed.
 */
package com.quadatia.repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.engine.data.models.ExerciseItem;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.Exercise_itemsTable;
import com.dalnefen.engine.data.models.Workout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DayDiskRepository implements DayRepository {

    private WeakReference<Context> contextRef;
    private DayInfo dayInfo;
    private int dayId;
    private boolean withDurations;
    private Workout workout;
    /**
     * Keyed by day id; filled once per id by loadDay and emptied entirely, for every day, by
     * clear.
     */
    private static Map<Integer, List<ExerciseItem>> exerciseBackup = new HashMap<>();

    public DayDiskRepository( WeakReference<Context> contextRef, Workout workout ){
        this.contextRef = contextRef;
        this.workout = workout;
    }

    /**
     * Builds a fresh DayInfo with one query for the day's item rows, then one query per item for
     * its exercise by xid. Items whose exercise is not found are left out, though exerciseCount
     * still counts them. Returns null if the context is gone.
     */
    @Nullable
    public DayInfo queryDayInfo(int dayId, boolean withDurations){

        Context context = contextRef.get();
        if ( context == null ){
            return null;
        }

        DayInfo dayInfo = new DayInfo();
        dayInfo.workout = workout;

        LinkedList<ExerciseInfo> infos = new LinkedList<>();

        ContentResolver cr = context.getContentResolver();

        List<ExerciseItem> items = Exercise_itemsTable.getRows(
                cr.query( Exercise_itemsTable.CONTENT_URI, null,
                        "did=?", new String[] { String.valueOf( dayId ) }, null ),
                true
        );

        dayInfo.exerciseCount = items.size();
        long totalDuration = 0;
        for( int i = 0, size = items.size(); i<size; i++ ){
            Cursor cursor = cr.query( ExerciseTable.CONTENT_URI, null , "xid=?",
                    new String[]{ String.valueOf(items.get(i).xid) }, null );
            if ( cursor != null && cursor.getCount() > 0 ) {
                Exercise exercise = ExerciseTable.getRow( cursor, true );

                ExerciseInfo info = new ExerciseInfo();
                info.item = items.get( i );
                info.exercise = exercise;

                if ( !info.exercise.available ){
                    dayInfo.required.add( exercise.xid );
                }

                // Durations are summed only for items that are kept.
                totalDuration += info.getDuration( withDurations );
                infos.add( info );
                cursor.close();
            }
        }
        dayInfo.exercises = infos;
        dayInfo.duration = totalDuration;

        return dayInfo;
    }

    /**
     * Does nothing unless a snapshot exists for the last loaded dayId. Otherwise it deletes every
     * item row of that day, including ones added since, and reinserts the snapshot rows. It then
     * empties the snapshot map for all days, so the next loadDay takes a new one.
     */
    @Override
    public void clear() {
        Context context = contextRef.get();
        if ( context != null && exerciseBackup.get( dayId ) != null ) {
            ContentResolver cr = context.getContentResolver();
            int count = cr.delete(Exercise_itemsTable.CONTENT_URI, "did=?", new String[]{String.valueOf(dayId)});
            Log.d("DayDiskRepositories", "[I]- " + count);
            // Only reached when a backup list exists for this dayId, so the items can be restored.
            List<ExerciseItem> list = exerciseBackup.get( dayId );
            for( ExerciseItem item : list ) {
                ContentValues cv = Exercise_itemsTable.getContentValues(item, false);
                Uri uri = cr.insert(Exercise_itemsTable.CONTENT_URI, cv);
                Log.d("DayDiskRepositories", "restore [I]+ " + uri);
            }
            exerciseBackup.clear();
        }
    }

    /**
     * Changes the in-memory item first, then updates its row by xiid. Success needs the provider
     * to report at least one updated row, so a released context leaves the in-memory change in
     * place but reports failure.
     */
    @Override
    public void updateExercise( int xiid, int sets, int reps, CompletionCallback callback ) {

        boolean success = false;
        for ( ExerciseInfo exerciseInfo : dayInfo.exercises ){
            if ( exerciseInfo.item.xiid == xiid ){
                exerciseInfo.item.sets = sets;
                exerciseInfo.item.reps = reps;

                Context context = contextRef.get();
                if ( context != null ) {
                    ContentResolver cr = context.getContentResolver();
                    ContentValues cv = Exercise_itemsTable.getContentValues( exerciseInfo.item, false );
                    int updated = cr.update( Exercise_itemsTable.CONTENT_URI, cv,
                            "xiid=?", new String[]{ String.valueOf(xiid) } );
                    success = (updated > 0);
                }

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
     * The row is deleted before the list is touched, and the item leaves dayInfo only if the
     * provider deleted at least one row, keeping memory and storage in step.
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
            Context context = contextRef.get();
            if ( context != null ) {
                ContentResolver cr = context.getContentResolver();
                int deleted = cr.delete( Exercise_itemsTable.CONTENT_URI,
                        "xiid=?",
                        new String[]{String.valueOf( info.item.xiid )  });
                if ( deleted > 0 ){
                    success = list.remove( info );
                }
            }
        }

        if ( callback != null ) {
            Exception e = null;
            if ( !success ){
                e = new Exception( "failed to remove item" );
            }
            callback.onComplete( e );
        }
    }



    @Override
    public void loadDay( int dayId, boolean durations, LoadCallback callback) {
        dayInfo = queryDayInfo( dayId, durations );

        // The snapshot is taken only while the list for this id is empty, so reloading a day after
        // edits keeps the state from its first load; it comes from a second query rather than from
        // dayInfo's items.
        if ( exerciseBackup.get(dayId) == null ){
            exerciseBackup.put( dayId, new ArrayList<ExerciseItem>() );
        }

        if ( dayInfo != null ) {
            if (exerciseBackup.get(dayId).size() == 0) {
                List<ExerciseItem> list = exerciseBackup.get(dayId);
                for (ExerciseInfo info : queryDayInfo(dayId, durations).exercises) {
                    list.add(info.item);
                }
            }
        }

        // These are the values clear, addExercise and hasExercises use later.
        this.dayId = dayId;
        this.withDurations = durations;
        if ( callback != null ) {
            // A null dayInfo, which happens when the context is gone, is reported with a bare
            // exception.
            callback.onLoaded( dayInfo, dayInfo == null ? new Exception() : null );
        }
    }


    /**
     * The row is inserted with only did, sets, reps and xid set, and dayInfo is not updated, so
     * the new item shows up only after the next query, for example from hasExercises or loadDay.
     */
    @Override
    public void addExercise( Exercise exercise, int sets, int reps, boolean durations ){

        Context context = contextRef.get();
        if ( context != null ) {
            ContentResolver cr = context.getContentResolver();
            ExerciseItem item = new ExerciseItem();
            item.did = dayId;
            item.reps = reps;
            item.sets = sets;
            item.xid = exercise.xid;
            ContentValues cv = Exercise_itemsTable.getContentValues( item , false );
            cr.insert( Exercise_itemsTable.CONTENT_URI, cv );
        }

    }

    /**
     * Every change is already stored, so this only reports success.
     */
    @Override
    public void saveDay( CompletionCallback callback ){
        if ( callback != null ) {
            callback.onComplete( null );
        }
    }

    /**
     * Re-queries the day, replacing dayInfo, and returns true when the row count differs from the
     * snapshot. For example, 4 items at load and 5 now gives true; equal counts give false even if
     * rows were swapped.
     */
    @Override
    public boolean hasExercises(){

        dayInfo = queryDayInfo( dayId, withDurations );

        return (exerciseBackup.get(dayId) !=null &&
                exerciseBackup.get(dayId).size() != dayInfo.exercises.size() );
    }


}
