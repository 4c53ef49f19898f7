/*
 * Converts Focus objects into column values for the focus content URI and reads them back from a
 * Cursor under the same Id column names. getRows rewinds the cursor and calls getRow for each row
 * with closing turned off, closing the cursor once at the end when asked.
 */
package com.dalnefen.engine.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class FocusTable {

    public static final Uri CONTENT_URI =  Uri.parse("content://com.dalnefen.workout.play/focus");

    public static ContentValues getContentValues(Focus entity, boolean insert) {
        ContentValues values = new ContentValues();
        // _id is written only for inserts, so update values leave the row key out.
        if (insert){
            values.put(Id.ID, entity._id);
        }
        values.put(Id.FID, entity.fid);
        values.put(Id.AREA, entity.area);
        values.put(Id.COLOR, entity.color);
        return values;
    }

    public static Focus getRow(Cursor cursor, boolean isClose) {
        // Only an unpositioned cursor is moved to its first row; otherwise the current row is
        // read.
        if (cursor.isBeforeFirst())
            cursor.moveToFirst();

        Focus entity = new Focus();
        entity._id = cursor.getLong(cursor.getColumnIndex(Id.ID));
        entity.fid = cursor.getInt(cursor.getColumnIndex(Id.FID));
        entity.area = cursor.getString(cursor.getColumnIndex(Id.AREA));
        entity.color = cursor.getString(cursor.getColumnIndex(Id.COLOR));
        if (isClose) cursor.close();
        return entity;
    }

    public static List<Focus> getRows(Cursor cursor, boolean isClose) {
        List<Focus> entities = new ArrayList<>();
        // Rewinding to -1 lets the loop visit every row; an empty cursor yields an empty list.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            entities.add(getRow(cursor, false));
        }
        if (isClose) cursor.close();
        return entities;
    }

    public static final class Id {
        public static final String ID  = "_id";
        public static final String FID = "fid";
        public static final String AREA = "area";
        public static final String COLOR = "color";
    }

}
