/*
 * Maps Speech objects to and from rows at CONTENT_URI. duration is kept in the column time1, and
 * female and internal are stored as 1 or 0 and read back as true for any value above 0. getRows
 * rewinds the cursor and calls getRow for each row without closing, then closes once at the end
 * only if asked.
 */
package com.dalnefen.engine.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class VoiceTable {
  public static final Uri CONTENT_URI = Uri.parse("content://com.dalnefen.workout.play/voice");

  @SuppressWarnings("unused")
  public static ContentValues getContentValues(Speech speech, boolean withPrimaryKey) {
    final ContentValues cv = new ContentValues();
    if (withPrimaryKey) {
      cv.put("_id", speech._id);
    }
    cv.put("word", speech.word);
    cv.put("time1", speech.duration);
    cv.put("resource", speech.resource);
    cv.put("female", speech.female ? 1 : 0);
    cv.put("internal", speech.internal ? 1 : 0);
    cv.put("voice", speech.voice);
    return cv;
  }

  @SuppressWarnings("unused")
  public static Speech getRow(Cursor c, boolean closeAfter) {
    // A cursor that has not been moved yet is placed on row 0 before reading; otherwise the
    // current row is read.
    if (c.isBeforeFirst()) {
      c.moveToFirst();
    }
    final Speech speech = new Speech();
    speech._id = c.getLong(c.getColumnIndex("_id"));
    speech.word = c.getString(c.getColumnIndex("word"));
    speech.duration = c.getLong(c.getColumnIndex("time1"));
    speech.resource = c.getString(c.getColumnIndex("resource"));
    speech.female = c.getInt(c.getColumnIndex("female")) > 0;
    speech.internal = c.getInt(c.getColumnIndex("internal")) > 0;
    speech.voice = c.getString(c.getColumnIndex("voice"));
    if (closeAfter) {
      c.close();
    }
    return speech;
  }

  @SuppressWarnings("unused")
  public static List<Speech> getRows(Cursor c, boolean closeAfter) {
    final List<Speech> list = new ArrayList<Speech>();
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
