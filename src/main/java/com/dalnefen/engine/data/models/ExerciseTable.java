/*
 * Maps Exercise objects to and from rows of the exercise content URI. getContentValues flattens an
 * entity into column-name/value pairs for inserts or updates, and getRow and getRows read the same
 * columns back from a Cursor, with both sides naming columns through Id so writes and reads stay
 * in step. The boolean available is stored as 1 or 0 and read back as true for any positive value.
 * Callers choose whether the helpers close the cursor when done.
 */
package com.dalnefen.engine.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class ExerciseTable {

    public static final Uri CONTENT_URI =  Uri.parse("content://com.dalnefen.workout.play/exercise");

    /**
     * The _id column is included only when insert is true; with false the values hold every field
     * except the row key.
     */
    public static ContentValues getContentValues(Exercise entity, boolean insert) {
        ContentValues values = new ContentValues();
        if (insert){
            values.put(Id.ID, entity._id);
        }
        values.put(Id.XID, entity.xid);
        values.put(Id.CALORIES, entity.calories);
        values.put(Id.FID, entity.fid);
        values.put(Id.NAME, entity.name);
        values.put(Id.WORD, entity.word);
        values.put(Id.DESCRIPTION, entity.desc);
        values.put(Id.LID, entity.lid);
        values.put(Id.TIME1, entity.time1);
        values.put(Id.TIME2, entity.time2);
        values.put(Id.TIME3, entity.time3);
        values.put(Id.TIME4, entity.time4);
        values.put(Id.RID1, entity.video1);
        values.put(Id.RID2, entity.video2);
        values.put(Id.RID3, entity.video3);
        values.put(Id.RID4, entity.video4);
        values.put(Id.TRID1, entity.thumb1);
        values.put(Id.TRID2, entity.thumb2);
        values.put(Id.TRID3, entity.thumb3);
        values.put(Id.TRID4, entity.thumb4);
        // Stored as 1 or 0 because getRow reads this column back as an int.
        values.put(Id.AVAILABLE, entity.available ? 1:0);
        return values;
    }

    /**
     * Reads the row under the cursor into a new Exercise; with isClose true the cursor is closed
     * afterwards and must not be used again.
     */
    public static Exercise getRow(Cursor cursor, boolean isClose) {
        // A freshly returned cursor sits before the first row, so it is moved there; when called
        // from getRows the cursor is already on a row and this step does nothing.
        if (cursor.isBeforeFirst())
            cursor.moveToFirst();

        Exercise entity = new Exercise();
        entity._id = cursor.getLong(cursor.getColumnIndex(Id.ID));
        entity.xid = cursor.getInt(cursor.getColumnIndex(Id.XID));
        entity.calories = cursor.getDouble(cursor.getColumnIndex(Id.CALORIES));
        entity.fid = cursor.getInt(cursor.getColumnIndex(Id.FID));
        entity.name = cursor.getString(cursor.getColumnIndex(Id.NAME));
        entity.word = cursor.getString(cursor.getColumnIndex(Id.WORD));
        entity.desc = cursor.getString(cursor.getColumnIndex(Id.DESCRIPTION));
        entity.lid = cursor.getInt(cursor.getColumnIndex(Id.LID));
        entity.time1 = cursor.getLong(cursor.getColumnIndex(Id.TIME1));
        entity.time2 = cursor.getLong(cursor.getColumnIndex(Id.TIME2));
        entity.time3 = cursor.getLong(cursor.getColumnIndex(Id.TIME3));
        entity.time4 = cursor.getLong(cursor.getColumnIndex(Id.TIME4));
        entity.video1 = cursor.getLong(cursor.getColumnIndex(Id.RID1));
        entity.video2 = cursor.getLong(cursor.getColumnIndex(Id.RID2));
        entity.video3 = cursor.getLong(cursor.getColumnIndex(Id.RID3));
        entity.video4 = cursor.getLong(cursor.getColumnIndex(Id.RID4));
        entity.thumb1 = cursor.getLong(cursor.getColumnIndex(Id.TRID1));
        entity.thumb2 = cursor.getLong(cursor.getColumnIndex(Id.TRID2));
        entity.thumb3 = cursor.getLong(cursor.getColumnIndex(Id.TRID3));
        entity.thumb4 = cursor.getLong(cursor.getColumnIndex(Id.TRID4));
        // Any positive stored value reads as true; 0 or a negative value reads as false.
        entity.available = cursor.getInt(cursor.getColumnIndex(Id.AVAILABLE)) > 0;
        if (isClose) cursor.close();
        return entity;
    }

    /**
     * Rewinding to position -1 makes the loop read every row even if the cursor was moved earlier;
     * an empty cursor gives an empty list.
     */
    public static List<Exercise> getRows(Cursor cursor, boolean isClose) {
        List<Exercise> entities = new ArrayList<>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // false keeps the cursor open between rows; closing, if asked for, happens once after
            // the loop.
            entities.add(getRow(cursor, false));
        }
        if (isClose) cursor.close();
        return entities;
    }

    /**
     * Column names shared by getContentValues and the cursor readers, so renaming one changes both
     * the write and the read side.
     */
    public static final class Id {
        public static final String ID  = "_id";
        public static final String XID = "xid";
        public static final String CALORIES = "calories";
        public static final String FID = "fid";
        public static final String NAME = "name";
        public static final String WORD = "word";
        public static final String DESCRIPTION = "description";
        public static final String LID = "lid";
        public static final String TIME1 = "time1";
        public static final String TIME2 = "time2";
        public static final String TIME3 = "time3";
        public static final String TIME4 = "time4";
        public static final String RID1 = "rid1";
        public static final String RID2 = "rid2";
        public static final String RID3 = "rid3";
        public static final String RID4 = "rid4";
        public static final String TRID1 = "trid1";
        public static final String TRID2 = "trid2";
        public static final String TRID3 = "trid3";
        public static final String TRID4 = "trid4";
        public static final String AVAILABLE = "available";
    }

}
