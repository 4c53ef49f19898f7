/*
 * Maps Session objects to and from rows at CONTENT_URI. getContentValues turns a Session into a
 * column map, getRow fills a new Session from the cursor's current row, and getRows collects every
 * row by calling getRow. The xiid and set fields live in the columns lastxiid and lastset. A null
 * started or completed date is written as 0, and getRow always builds both as Date objects, so a
 * null date comes back as epoch 0 rather than null.
 */
package com.dalnefen.engine.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SessionTable {
  public static final Uri CONTENT_URI = Uri.parse("content://com.dalnefen.workout.play/session");

  @SuppressWarnings("unused")
  public static ContentValues getContentValues(Session session,
      boolean withPrimaryKey) {
    final ContentValues cv = new ContentValues();
    if (withPrimaryKey) {
      cv.put("_id", session._id);
    }
    cv.put("did", session.did);
    cv.put("wid", session.wid);
    cv.put("lastxiid", session.xiid);
    cv.put("lastset", session.set);
    if (session.started != null) {
      cv.put("started", session.started.getTime());
    } else {
      cv.put("started", 0L);
    }
    if (session.completed != null) {
      cv.put("completed", session.completed.getTime());
    } else {
      cv.put("completed", 0L);
    }
    cv.put("syncstate", session.syncState);
    return cv;
  }

  @SuppressWarnings("unused")
  public static Session getRow(Cursor c, boolean closeAfter) {
    // Only a cursor still before its first row is moved to row 0; otherwise the row at the current
    // position is read.
    if (c.isBeforeFirst()) {
      c.moveToFirst();
    }
    final Session session = new Session();
    session._id = c.getLong(c.getColumnIndex("_id"));
    session.did = c.getInt(c.getColumnIndex("did"));
    session.wid = c.getInt(c.getColumnIndex("wid"));
    session.xiid = c.getInt(c.getColumnIndex("lastxiid"));
    session.set = c.getInt(c.getColumnIndex("lastset"));
    session.started = new Date(c.getLong(c
        .getColumnIndex("started")));
    session.completed = new Date(c.getLong(c
        .getColumnIndex("completed")));
    session.syncState = c.getInt(c.getColumnIndex("syncstate"));
    if (closeAfter) {
      c.close();
    }
    return session;
  }

  @SuppressWarnings("unused")
  public static List<Session> getRows(Cursor c, boolean closeAfter) {
    final List<Session> list = new ArrayList<Session>();
    // Starting at -1 lets moveToNext visit row 0 first; an empty cursor yields an empty list.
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
