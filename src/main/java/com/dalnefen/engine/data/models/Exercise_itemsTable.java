/*
 * Maps ExerciseItem objects to and from rows of the exercise_items content URI, using the Id names
 * for both writing and reading. getContentValues builds insert or update values, getRow reads the
 * current cursor row, and getRows rewinds the cursor and calls getRow once per row. The isClose
 * flags decide whether the cursor is closed after reading.
 */
package com.dalnefen.engine.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class Exercise_itemsTable {

    public static final Uri CONTENT_URI =  Uri.parse("content://com.dalnefen.workout.play/exercise_items");

    public static ContentValues getContentValues(ExerciseItem entity, boolean insert) {
        ContentValues values = new ContentValues();
        // The _id column goes in only for inserts; update values carry every field but the row
        // key.
        if (insert){
            values.put(Id.ID, entity._id);
        }
        values.put(Id.XIID, entity.xiid);
        values.put(Id.DID, entity.did);
        values.put(Id.SEQ, entity.seq);
        values.put(Id.XID, entity.xid);
        values.put(Id.SETS, entity.sets);
        values.put(Id.REPS, entity.reps);
        return values;
    }

    public static ExerciseItem getRow(Cursor cursor, boolean isClose) {
        // Moves a not-yet-positioned cursor onto its first row; an already placed cursor is read
        // where it stands.
        if (cursor.isBeforeFirst())
            cursor.moveToFirst();

        ExerciseItem entity = new ExerciseItem();
        entity._id = cursor.getLong(cursor.getColumnIndex(Id.ID));
        entity.xiid = cursor.getInt(cursor.getColumnIndex(Id.XIID));
        entity.did = cursor.getInt(cursor.getColumnIndex(Id.DID));
        entity.seq = cursor.getInt(cursor.getColumnIndex(Id.SEQ));
        entity.xid = cursor.getInt(cursor.getColumnIndex(Id.XID));
        entity.sets = cursor.getInt(cursor.getColumnIndex(Id.SETS));
        entity.reps = cursor.getInt(cursor.getColumnIndex(Id.REPS));
        if (isClose) cursor.close();
        return entity;
    }

    /**
     * Starting from position -1 means every row is visited; each getRow call passes false, so the
     * cursor is closed at most once, after the loop, when isClose is true.
     */
    public static List<ExerciseItem> getRows(Cursor cursor, boolean isClose) {
        List<ExerciseItem> entities = new ArrayList<>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            entities.add(getRow(cursor, false));
        }
        if (isClose) cursor.close();
        return entities;
    }

    public static final class Id {
        public static final String ID  = "_id";
        public static final String XIID = "xiid";
        public static final String DID = "did";
        public static final String SEQ = "seq";
        public static final String XID = "xid";
        public static final String SETS = "sets";
        public static final String REPS = "reps";
    }

}
