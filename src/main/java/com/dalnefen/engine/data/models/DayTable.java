/*
 * Maps Day objects to and from the day table behind CONTENT_URI, using ContentValues for writes
 * and Cursor rows for reads.
 */
package com.dalnefen.engine.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DayTable {

    public static final Uri CONTENT_URI = Uri.parse("content://com.dalnefen.workout.play/day");

    public static ContentValues getContentValues(Day day, boolean backOut) {
        ContentValues values = new ContentValues();
        // _id is added only when backOut is true; otherwise the values carry no _id column.
        if(backOut) {
            values.put("_id", day._id);
        }
        values.put("did", day.did);
        values.put("wid", day.wid);
        values.put("day", day.day);
        values.put("completed", day.completed ? 1 : 0);
        // A null completion date is stored as 0, and getRow reads it back as a Date at 0
        // milliseconds, not null.
        values.put("ts", (day.dateCompleted != null ? day.dateCompleted.getTime() : 0));
        values.put("rest", day.rest);
        return values;
    }

    public static Day getRow(Cursor c, boolean close) {
        // A freshly queried cursor can be passed in directly; a cursor already on a row is read
        // where it stands.
        if(c.isBeforeFirst())
            c.moveToFirst();
        Day row = new Day();
        row._id = c.getLong(c.getColumnIndex("_id"));
        row.did = c.getInt(c.getColumnIndex("did"));
        row.wid = c.getInt(c.getColumnIndex("wid"));
        row.day = c.getInt(c.getColumnIndex("day"));
        row.completed = c.getInt(c.getColumnIndex("completed")) > 0;
        long timeInMillis = c.getLong(c.getColumnIndex("ts"));
        row.dateCompleted = new Date(timeInMillis);
        row.rest = c.getInt(c.getColumnIndex("rest"));
        if(close)
            c.close();
        return row;
    }

    public static List<Day> getRows(Cursor c, boolean close) {
        List<Day> rows = new ArrayList<>();
        // Rewinds so the loop covers every row from the first, whatever the position on entry.
        // Each getRow call gets false, so the cursor stays open until the loop ends.
        c.moveToPosition(-1);
        while(c.moveToNext()) {
            rows.add(getRow(c, false));
        }
        if(close)
            c.close();
        return rows;
    }
}
