/*
 * Maps AudioFile objects to and from rows of the music content URI. getContentValues and getRow
 * use the same Id names, so each field is written to and read from one column, though some column
 * names differ from the field names: duration lives in time1, type in fav and defaultFile in
 * defaultfile. Booleans are stored as 1 or 0 and read back as true for any positive value. getRows
 * rewinds the cursor and walks every row, closing the cursor at the end only when asked.
 */
package com.dalnefen.engine.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class MusicTable {

    public static final Uri CONTENT_URI =  Uri.parse("content://com.dalnefen.workout.play/music");

    public static ContentValues getContentValues(AudioFile entity, boolean insert) {
        ContentValues values = new ContentValues();
        // _id is included only for inserts; update values leave the row key out.
        if (insert){
            values.put(Id.ID, entity._id);
        }
        values.put(Id.ARTIST, entity.artist);
        values.put(Id.ALBUM, entity.album);
        values.put(Id.ALBUMID, entity.album_id);
        values.put(Id.DISC, entity.disc);
        values.put(Id.TRACK, entity.track);
        values.put(Id.TITLE, entity.title);
        // duration is kept in the column named by TIME1, and getRow reads it back from there.
        values.put(Id.TIME1, entity.duration);
        values.put(Id.FOLDER, entity.folder);
        values.put(Id.PATH, entity.path);
        values.put(Id.THUMB, entity.thumbnail);
        values.put(Id.PLAYCOUNT, entity.playcount);
        // The type field is stored under the column named by FAV, and getRow reads that column
        // back into type.
        values.put(Id.FAV, entity.type);
        values.put(Id.ISDEFAULT, entity.defaultFile ? 1:0);
        values.put(Id.INTERNAL, entity.internal ? 1:0);
        values.put(Id.PID, entity.pid);
        return values;
    }

    /**
     * Reads the row under the cursor into a new AudioFile; with isClose true the cursor is closed
     * afterwards and cannot be reused.
     */
    public static AudioFile getRow(Cursor cursor, boolean isClose) {
        // An unpositioned cursor is moved onto its first row; a cursor already on a row, as within
        // getRows, is read in place.
        if (cursor.isBeforeFirst())
            cursor.moveToFirst();

        AudioFile entity = new AudioFile();
        entity._id = cursor.getLong(cursor.getColumnIndex(Id.ID));
        entity.artist = cursor.getString(cursor.getColumnIndex(Id.ARTIST));
        entity.album = cursor.getString(cursor.getColumnIndex(Id.ALBUM));
        entity.album_id = cursor.getLong(cursor.getColumnIndex(Id.ALBUMID));
        entity.disc = cursor.getInt(cursor.getColumnIndex(Id.DISC));
        entity.track = cursor.getInt(cursor.getColumnIndex(Id.TRACK));
        entity.title = cursor.getString(cursor.getColumnIndex(Id.TITLE));
        entity.duration = cursor.getLong(cursor.getColumnIndex(Id.TIME1));
        entity.folder = cursor.getString(cursor.getColumnIndex(Id.FOLDER));
        entity.path = cursor.getString(cursor.getColumnIndex(Id.PATH));
        entity.thumbnail = cursor.getString(cursor.getColumnIndex(Id.THUMB));
        entity.playcount = cursor.getInt(cursor.getColumnIndex(Id.PLAYCOUNT));
        entity.type = cursor.getInt(cursor.getColumnIndex(Id.FAV));
        // Any positive stored value reads as true; 0 or a negative value as false, matching the 1
        // or 0 written by getContentValues.
        entity.defaultFile = cursor.getInt(cursor.getColumnIndex(Id.ISDEFAULT)) > 0;
        entity.internal = cursor.getInt(cursor.getColumnIndex(Id.INTERNAL)) > 0;
        entity.pid = cursor.getLong(cursor.getColumnIndex(Id.PID));
        if (isClose) cursor.close();
        return entity;
    }

    public static List<AudioFile> getRows(Cursor cursor, boolean isClose) {
        List<AudioFile> entities = new ArrayList<>();
        // Rewinding to -1 lets the loop read every row; an empty cursor yields an empty list.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // Passing false keeps the cursor open across rows; it is closed once after the loop if
            // isClose is true.
            entities.add(getRow(cursor, false));
        }
        if (isClose) cursor.close();
        return entities;
    }

    /**
     * Column names shared by the writer and the readers, so a rename applies to both directions.
     */
    public static final class Id {
        public static final String ID = "_id";
        public static final String ARTIST = "artist";
        public static final String ALBUM = "album";
        public static final String ALBUMID = "album_id";
        public static final String DISC = "disc";
        public static final String TRACK = "track";
        public static final String TITLE = "title";
        public static final String TIME1 = "time1";
        public static final String FOLDER = "folder";
        public static final String PATH = "path";
        public static final String THUMB = "thumb";
        public static final String PLAYCOUNT = "playcount";
        public static final String FAV = "fav";
        public static final String ISDEFAULT = "defaultfile";
        public static final String INTERNAL = "internal";
        public static final String PID = "pid";

    }

}
