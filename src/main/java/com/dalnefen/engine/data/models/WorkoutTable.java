/*
 * Maps Workout objects to and from rows at CONTENT_URI. getContentValues writes each field, with
 * desc stored under the column description and pro, custom and active stored as 1 or 0. getRow
 * reads the cursor's current row back into a new Workout, treating any value above 0 as true, and
 * getRows rewinds the cursor and calls getRow for each row.
 */
package com.dalnefen.engine.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class WorkoutTable {
  public static final Uri CONTENT_URI = Uri.parse("content://com.dalnefen.workout.play/workout");

  @SuppressWarnings("unused")
  public static ContentValues getContentValues(Workout workout, boolean withPrimaryKey) {
    final ContentValues cv = new ContentValues();
    if (withPrimaryKey) {
      cv.put("_id", workout._id);
    }
    cv.put("wid", workout.wid);
    cv.put("fid", workout.fid);
    cv.put("mid", workout.mid);
    cv.put("name", workout.name);
    cv.put("description", workout.desc);
    cv.put("rid", workout.rid);
    cv.put("sku", workout.sku);
    cv.put("pro", workout.pro ? 1 : 0);
    cv.put("custom", workout.custom ? 1 : 0);
    cv.put("active", workout.active ? 1 : 0);
    cv.put("type", workout.type);
    cv.put("sortindex", workout.sortindex);
    cv.put("cooldown", workout.cooldown);
    return cv;
  }

  @SuppressWarnings("unused")
  public static Workout getRow(Cursor c, boolean closeAfter) {
    // A cursor still before its first row is moved to row 0; a cursor at any other position is
    // read where it stands.
    if (c.isBeforeFirst()) {
      c.moveToFirst();
    }
    final Workout workout = new Workout();
    workout._id = c.getLong(c.getColumnIndex("_id"));
    workout.wid = c.getInt(c.getColumnIndex("wid"));
    workout.fid = c.getInt(c.getColumnIndex("fid"));
    workout.mid = c.getInt(c.getColumnIndex("mid"));
    workout.name = c.getString(c.getColumnIndex("name"));
    workout.desc = c.getString(c.getColumnIndex("description"));
    workout.rid = c.getLong(c.getColumnIndex("rid"));
    workout.sku = c.getString(c.getColumnIndex("sku"));
    workout.pro = c.getInt(c.getColumnIndex("pro")) > 0;
    workout.custom = c.getInt(c.getColumnIndex("custom")) > 0;
    workout.active = c.getInt(c.getColumnIndex("active")) > 0;
    workout.type = c.getInt(c.getColumnIndex("type"));
    workout.sortindex = c.getInt(c.getColumnIndex("sortindex"));
    // The stored cooldown replaces the 20000 default that the Workout constructor set.
    workout.cooldown = c.getInt(c.getColumnIndex("cooldown"));
    // getRows passes false here so it can keep iterating the same cursor and close it once at the
    // end.
    if (closeAfter) {
      c.close();
    }
    return workout;
  }

  @SuppressWarnings("unused")
  public static List<Workout> getRows(Cursor c, boolean closeAfter) {
    final List<Workout> list = new ArrayList<Workout>();
    c.moveToPosition(-1);
    while (c.moveToNext()) {
      list.add(getRow(c, false));
    }
    if (closeAfter) {
      c.close();
    }
    return list;
  }
}
