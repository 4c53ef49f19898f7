/*
 * Works on playlists and their songs through a ContentResolver, using the PlaylistTable and
 * MusicTable content URIs. Songs are rows in the music table linked to a playlist by pid, and each
 * playlist row keeps a song count. addSong writes the song row and then the updated count, and
 * deletePlaylist removes a playlist row and then its songs. Failures are logged and reported as -1
 * instead of being thrown.
 */
package com.dalnefen.engine.data.helpers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.MusicFile;
import com.dalnefen.engine.data.models.MusicTable;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.PlaylistTable;

public class PlaylistManager {

    static String tag = "c";

    /**
     * Returns the new row id parsed from the returned URI, or -1 when the insert returns null or
     * throws.
     */
    public static long insertPlaylist(ContentResolver cr, Playlist list) {
        long pid = -1;
        try {
            Uri result = cr.insert(PlaylistTable.CONTENT_URI, PlaylistTable.getContentValues(list, false));
            if (result != null) {
                Log.d(tag, "added new playlist");
                pid = ContentUris.parseId(result);
            }
        } catch (Exception e) {
            Log.e(tag, "error adding playlist...", e);
        }
        return pid;
    }

    /**
     * The AudioFile's pid is the playlist's _id, so the playlist must already be inserted; the
     * in-memory songs count rises only after the music row is inserted, and is then written back
     * through updatePlaylist, whose result is ignored.
     */
    public static long addSong(Context context, MusicFile music, Playlist playlist) {
        long id = -1;
        AudioFile result = AudioFileFactory.fromMusicFile(music, playlist._id);
        if (result != null) {
            result.internal = false;
            Uri uri;
            Log.d(tag, "successfully created new playlist...");
            try {
                uri = context.getContentResolver().insert(MusicTable.CONTENT_URI, MusicTable.getContentValues(result, false));
                if (uri != null) {
                    id = ContentUris.parseId(uri);
                    playlist.songs++;
                    updatePlaylist(context.getContentResolver(), playlist);
                }
            } catch (Exception e) {
                Log.e(tag, "exception adding file to playlist", e);
            }
        }
        return id;
    }

    public static boolean playlistExists(ContentResolver cr, String name) {
        // Matches the name exactly through a bound selection argument, and a null cursor counts as
        // not existing.
        Cursor cursor = cr.query(PlaylistTable.CONTENT_URI, null, "name=?", new String[]{name}, null);
        boolean exists = false;
        if (cursor != null) {
            if (cursor.getCount() > 0)
                exists = true;
            cursor.close();
        }
        return exists;
    }

    public static int deletePlaylist(ContentResolver cr, Playlist list) {
        // Playlists with _id 0 or 1 are refused with -1 before any query.
        if (list._id < 2)
            return -1;
        int result = -1;
        try {
            result = cr.delete(PlaylistTable.CONTENT_URI, "_id=?", new String[]{String.valueOf(list._id)});
            // Songs are removed only if a playlist row was deleted; the value returned is then the
            // count of music rows removed, so an empty playlist returns 0, the same as when no
            // playlist matched.
            if (result > 0) {
                Log.d(tag, "deleted playlist");
                result = cr.delete(MusicTable.CONTENT_URI, "pid=?", new String[]{String.valueOf(list._id)});
                Log.d(tag, "deleted playlist files: [" + result + "]");
            }
        } catch (Exception e) {
            Log.e(tag, "error deleting item: ", e);
            result = -1;
        }
        return result;
    }

    /**
     * Returns the number of rows updated, or -1 when the update throws.
     */
    public static int updatePlaylist(ContentResolver cr, Playlist list) {
        Log.d(tag, "updatePlaylist() [pid:" + list._id + "]" +
                " [name:" + list.name + "] [songs:" + list.songs + "]");
        int result = -1;
        try {
            result = cr.update(PlaylistTable.CONTENT_URI, PlaylistTable.getContentValues(list, true), "_id=?",
                    new String[]{String.valueOf(list._id)});
        } catch (Exception e) {
            Log.e(tag, "error updating playlist...", e);
        }
        return result;
    }

}
