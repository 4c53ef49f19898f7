/*
 * Implements Playlist2 over rows of the local music table. loadPlaylist reads one playlist's songs
 * into a PlaylistCursor, and navigate and canNavigate move through it and query it with the codes
 * 1 next, 2 current and 3 previous. With loop set, stepping past either end wraps to the other;
 * without it, navigate reports an exception instead of an item.
 */
package com.quadatia.playback;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.MusicTable;
import com.quadatia.music.MusicService;
import com.quadatia.navigator.TrackNavigator;

import java.util.Collections;
import java.util.List;

/**
 * A concrete {@link Playlist2} implementation that
 * loads {@link AudioFile} items
 * from the local MusicTable provider.
 */
public class PlaylistNavigator implements Playlist2 {
    /**
     * Set at construction and never changed, it decides whether navigate wraps at the ends;
     * canNavigate ignores it and still reports false at the ends.
     */
    private final boolean loop;
    private final Context context;
    String tag = PlaylistNavigator.class.getSimpleName();
    /**
     * Null until loadPlaylist completes; navigate and canNavigate dereference it and must not be
     * called earlier.
     */
    private PlaylistCursor cursor;

    public PlaylistNavigator(Context context, boolean loop) {
        this.context = context;
        this.loop = loop;
    }

    @Override
    public void navigate(int direction, NavigationCallback callback) {
        // Unknown direction codes match no case, so the callback is never called for them.
        switch (direction) {
            case 2: // current
                callback.onNavigated(cursor.current(), cursor.flags(), null);
                Log.d(tag, "CURRENT [position: " + cursor.getIndex() + "]");
                break;
            case 3: // previous
                if (cursor.hasPrevious()) {
                    callback.onNavigated(cursor.previous(), cursor.flags(), null);
                    Log.d(tag, "PREV [position: " + cursor.getIndex() + "]");
                } else if (loop) {
                    // Logged before moving, so the index shown is the position being left.
                    Log.d(tag, "LOOPED TO LAST [position: " + cursor.getIndex() + "]");
                    cursor.last();
                    callback.onNavigated(cursor.current(), cursor.flags(), null);
                } else {
                    callback.onNavigated(null, cursor.flags(),
                        new Exception("NO PREVIOUS MUSIC ITEM AVAILABLE"));
                }
                break;
            case 1: // next
                if (cursor.hasNext()) {
                    callback.onNavigated(cursor.next(), cursor.flags(), null);
                    Log.d(tag, "NEXT [position: " + cursor.getIndex() + "]");
                } else if (loop) {
                    Log.d(tag, "LOOPED TO FIRST [position: " + cursor.getIndex() + "]");
                    cursor.first();
                    callback.onNavigated(cursor.current(), cursor.flags(), null);
                } else {
                    callback.onNavigated(null, cursor.flags(),
                        new Exception("NO NEXT MUSIC ITEM AVAILABLE"));
                }
                break;
        }
    }

    @Override
    public void loadPlaylist(long playlistId, LoadCallback callback) {

        Log.d(tag, "loadPlaylist() [pid:" + playlistId + "]");

        // do a blocking call to the music table selecting the playlist's elements
        ContentResolver contentResolver = context.getContentResolver();
        // The query runs on the calling thread, and the callback fires before this method returns.
        // LIMIT 50 rides in the sort-order string, so at most 50 songs, picked in artist order,
        // are loaded.
        Cursor cursor = contentResolver.query(MusicTable.CONTENT_URI, null, "pid=?",
            new String[]{String.valueOf(playlistId)}, "artist ASC LIMIT 50");
        List<AudioFile> musicFiles = MusicTable.getRows(cursor, true);
        Log.d(tag, "db songs retrieved: " + musicFiles.size());
        // sort the results before insertion into internal cursor data structure
        Collections.sort(musicFiles);
        // A single position entry holds the last index; for an empty result it is -1 and the
        // arrays are empty. Each item gets the same 'A' flag.
        int[] positions = new int[]{musicFiles.size() - 1};
        MusicService.MusicFile[] items = new MusicService.MusicFile[musicFiles.size()];
        Character[] flags = new Character[musicFiles.size()];
        for (int i = 0, j = musicFiles.size(); i < j; i++) {
            items[i] = musicFiles.get(i).toMusicFile();
            flags[i] = 'A';
        }
        this.cursor = new PlaylistCursor(flags, positions, items);
        // Always called with null, so the caller sees every load as successful.
        callback.onLoaded(null);
    }


    @Override
    public boolean canNavigate(int to) {
        switch (to) {
            case 2: // current
                // Current is always reported as available, even for an empty playlist.
                return true;
            case 3: // previous
                return cursor.hasPrevious();
            case 1: // next
                return cursor.hasNext();
            default:
                return false;
        }
    }

    private class PlaylistCursor extends TrackNavigator<Character, MusicService.MusicFile> {

        public PlaylistCursor(Character[] flags, int[] positions, MusicService.MusicFile[] items) {
            super(flags, positions, items);
        }
    }

}
