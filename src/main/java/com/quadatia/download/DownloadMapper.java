/*
 * Converts Download entries to and from rows of the downloads content provider at CONTENT_URI.
 * toContentValues and fromCursor use the same column names, storing booleans as 1 or 0 and the
 * date as epoch milliseconds, so an entry written by one reads back through the other.
 * listFromCursor repeats fromCursor over every row of a cursor.
 */
package com.quadatia.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DownloadMapper {

    public static final Uri CONTENT_URI = Uri.parse("content://com.dalnefen.workout.play/downloads");

    public static ContentValues toContentValues(Download entry, boolean includeId) {
        ContentValues values = new ContentValues();

        // With includeId false, _id is left out of the values and rowId is not written.
        if (includeId) {
            values.put("_id", entry.rowId);
        }
        values.put("wid", entry.downloadId);
        values.put("xid", entry.xid);
        values.put("running", entry.running ? 1 : 0);
        values.put("completed", entry.completed ? 1 : 0);
        values.put("name", entry.name);
        values.put("failed", entry.failed ? 1 : 0);
        values.put("url", entry.url);
        // A null date is stored as 0, so fromCursor reads it back as the epoch Date(0), not as
        // null.
        values.put("ts", entry.date != null ? entry.date.getTime() : 0L);
        values.put("isprogram", entry.installIsProgram ? 1 : 0);

        return values;
    }

    public static Download fromCursor(Cursor cursor, boolean close) {
        // A fresh cursor sits before its first row, and moving it lets a single-row query be read
        // without the caller positioning it; a cursor already on a row is read where it stands.
        if (cursor.isBeforeFirst()) {
            cursor.moveToFirst();
        }
        Download entry = new Download();
        entry.rowId = (cursor.getLong(cursor.getColumnIndex("_id")));
        entry.downloadId = (cursor.getLong(cursor.getColumnIndex("wid")));
        entry.xid = (cursor.getInt(cursor.getColumnIndex("xid")));
        entry.running = (cursor.getInt(cursor.getColumnIndex("running")) > 0);
        entry.completed = (cursor.getInt(cursor.getColumnIndex("completed")) > 0);
        entry.name = (cursor.getString(cursor.getColumnIndex("name")));
        entry.failed = (cursor.getInt(cursor.getColumnIndex("failed")) > 0);
        entry.url = (cursor.getString(cursor.getColumnIndex("url")));

        long time = cursor.getLong(cursor.getColumnIndex("ts"));
        entry.date = new Date(time);

        entry.installIsProgram = (cursor.getInt(cursor.getColumnIndex("isprogram")) > 0);

        if (close) {
            cursor.close();
        }
        return entry;
    }

    public static List<Download> listFromCursor(Cursor cursor, boolean close) {
        List<Download> diaries = new ArrayList<Download>();
        // Rewinds to before the first row so every row is read even if the cursor was already
        // moved. Each entry is read with close false so the cursor stays open for the loop.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            diaries.add(fromCursor(cursor, false));
        }

        if (close) {
            cursor.close();
        }
        return diaries;
    }

}
