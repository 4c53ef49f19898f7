/*
 * Converts between Playlist objects and rows at CONTENT_URI. getContentValues builds the column
 * map, getRow reads the cursor's current row into a new Playlist, and getRows walks the whole
 * cursor by calling getRow for each row. A null created date is stored as 0 and read back as a
 * Date at epoch 0, not as null.
 */
package com.dalnefen.engine.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class PlaylistTable {
  public static final Uri CONTENT_URI = Uri.parse("content://com.dalnefen.workout.play/playlist");

  @SuppressWarnings("unused")
  public static ContentValues getContentValues(Playlist playlist,
      boolean withPrimaryKey) {
    final ContentValues cv = new ContentValues();
    // With withPrimaryKey false the map carries no _id column at all.
    if (withPrimaryKey) {
      cv.put("_id", playlist._id);
    }
    cv.put("name", playlist.name);
    if (playlist.created != null) {
      cv.put("created", playlist.created.getTime());
    } else {
      cv.put("created", 0L);
    }
    cv.put("playcount", playlist.playcount);
    cv.put("songs", playlist.songs);
    return cv;
  }

  @SuppressWarnings("unused")
  public static Playlist getRow(Cursor c, boolean closeAfter) {
    // A cursor that has not been moved yet sits before row 0, so it is placed on the first row; at
    // any other position the current row is read where it stands.
    if (c.isBeforeFirst()) {
      c.moveToFirst();
    }
    final Playlist playlist = new Playlist();
    playlist._id = c.getLong(c.getColumnIndex("_id"));
    playlist.name = c.getString(c.getColumnIndex("name"));
    playlist.created = new Date(c.getLong(c
        .getColumnIndex("created")));
    playlist.playcount = c
        .getInt(c.getColumnIndex("playcount"));
    playlist.songs = c.getInt(c.getColumnIndex("songs"));
    if (closeAfter) {
      c.close();
    }
    return playlist;
  }

  @SuppressWarnings("unused")
  public static List<Playlist> getRows(Cursor c, boolean closeAfter) {
    final List<Playlist> list = new ArrayList<Playlist>();
    // Rewinding to -1 makes moveToNext start at row 0 whatever position the cursor held. An empty
    // cursor gives an empty list, and getRow is told not to close so the loop can keep using the
    // cursor.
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
