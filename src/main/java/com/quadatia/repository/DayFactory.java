/*
 * Hands out new Workout and Day objects with ids one above the newest stored custom rows. It also
 * holds the DaySession singleton that keeps the unsaved day and the id counters across repository
 * instances. Each lookup treats ids from 1000 up as custom and falls back to a placeholder with
 * 1000 when none exist, so the first new id is 1001. Objects are only built here; nothing is
 * written to the provider.
 */
package com.quadatia.repository;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.ExerciseItem;
import com.dalnefen.engine.data.models.Exercise_itemsTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;

import java.util.List;

public class DayFactory {

    private final Context appContext;

    public DayFactory( Context appContext ){
        // Only the application context is kept, not the caller's context.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * did and _id are each the newest custom day's value plus 1, independent of the wid passed in.
     */
    public Day newDay( int wid ){
        Day lastDay = getLastDay();

        Day newDay = new Day();
        newDay.wid = wid;
        newDay.did = lastDay.did + 1;
        newDay._id = lastDay._id + 1;
        newDay.day = 1;
        newDay.rest = 0;

        return newDay;
    }

    public Workout getLastCustomWorkout(){
        ContentResolver mContentResolver = appContext.getContentResolver();
        Cursor mCursor = mContentResolver.query( WorkoutTable.CONTENT_URI, null, "wid>=1000 AND custom=1", null, "wid DESC" );
        List<Workout> mWorkouts = WorkoutTable.getRows( mCursor, true );

        if ( mWorkouts.size() > 0 ){
            return mWorkouts.get( 0 );
        } else {
            Workout mWorkout = new Workout();
            mWorkout._id = 1000;
            mWorkout.wid = 1000;
            return mWorkout;
        }

    }

    public Workout newWorkout( String name, int coolDown ){

        Workout lastW = getLastCustomWorkout();
        Workout workout = new Workout();
        workout.cooldown = coolDown;
        workout.name = name;
        workout.custom = true;

        // Both ids come from the workout with the highest wid, so _id is that row's _id plus 1,
        // not the largest _id overall.
        workout._id = lastW._id + 1;
        workout.wid = lastW.wid + 1;

        workout.mid = 2;

        return workout;
    }

    public Day getLastDay(){
        ContentResolver mContentResolver = appContext.getContentResolver();
        Cursor mCursor = mContentResolver.query( DayTable.CONTENT_URI, null, "wid>=1000", null, "_id DESC" );
        List<Day> mDays = DayTable.getRows( mCursor, true );

        if ( mDays.size() > 0 ){
            return mDays.get( 0 );
        } else {
            Day mDay = new Day();
            mDay._id = 1000;
            mDay.did = 1000;
            return mDay;
        }

    }

    public ExerciseItem getLastExerciseItem(){
        ContentResolver mContentResolver = appContext.getContentResolver();
        // Items are filtered on xiid but ordered by _id, so the newest row by _id is returned.
        Cursor mCursor = mContentResolver.query( Exercise_itemsTable.CONTENT_URI, null, "xiid>=1000", null, "_id DESC" );
        List<ExerciseItem> mExerciseItems = Exercise_itemsTable.getRows( mCursor, true );
        if ( mExerciseItems.size() > 0 ){
            return mExerciseItems.get( 0 );
        } else {
            ExerciseItem mExerciseItem = new ExerciseItem();
            mExerciseItem._id = 1000;
            mExerciseItem.xiid = 1000;
            return mExerciseItem;
        }
    }

    /**
     * Eager singleton shared by all DayCacheRepository instances; a counter of -1 means it has not
     * been seeded yet, which addExercise there checks.
     */
    public static class DaySession{

        private static DaySession instance = new DaySession();
        private DayInfo dayInfo;
        // this item was lastly added !
        private int lastXiid = -1;
        private long lastItemId = -1;
        private int lastSeq = -1;

        private DaySession(){}

        public static DaySession getInstance(){
            return instance;
        }

        public void setLastXiid( int xiid ){
            lastXiid = xiid;
        }

        public void setLastItemId( long itemId ){
            lastItemId = itemId;
        }

        /**
         * Created lazily, so callers never get null here.
         */
        public DayInfo getDayInfo(){
            if ( dayInfo == null ){
                dayInfo = new DayInfo();
            }
            return dayInfo;
        }

        public void setLastSeq( int seq ){
            lastSeq = seq;
        }
        public int getLastXiid(){
            return lastXiid;
        }
        public long getLastItemId(){
            return lastItemId;
        }
        public int getLastSeq(){
            return lastSeq;
        }

        /**
         * Only the DayInfo is dropped; the counters keep their values, so later ids continue from
         * them.
         */
        public void clearDayInfo(){
            dayInfo = null;
        }

    }
}
