/*
 * Inserts two playlists and two songs for the second one, opens the phone home and follows its
 * playlists menu item to the list screen. It waits for both playlist rows, checks the second row's
 * name and clicks it, then opens the detail screen from the started intent and waits for two song
 * rows. The songs are inserted in reverse artist order, so finding Song A first shows the detail
 * list sorts them.
 */
package com.dalnefen.workout.playlist.ui.phone;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.MusicTable;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.PlaylistTable;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.main.ui.phone.MainScreen;
import com.dalnefen.workout.play.R;
import com.quadatia.http.service.SimpleHttpService;
import com.quadatia.music.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** From the phone home's menu, the playlists are listed and a tapped one shows its songs. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    /**
     * A field initializer, so the host is built with the test instance before the test method
     * runs; waitForRows calls its run method.
     */
    private final AndroidHost host = new AndroidHost(SimpleHttpService.class, MusicService.class);

    @Test
    public void playlistsAreListedAndATappedOneShowsItsSongs() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        new PreferenceStore(RuntimeEnvironment.getApplication()).writeString("speech_lang", "en");
        // Default has id 1 and no songs; Running has id 2 and a song count of 2, matching the two
        // songs inserted with pid 2.
        insertPlaylist(cr, 1, "Default", 0);
        insertPlaylist(cr, 2, "Running", 2);
        // Song B goes in first with artist Bob and Song A second with artist Ann, so insertion
        // order and artist order differ.
        for (String title : new String[]{"Song B", "Song A"}) {
            AudioFile song = new AudioFile();
            song.pid = 2;
            song.title = title;
            song.artist = title.equals("Song A") ? "Ann" : "Bob";
            song.path = title + ".mp3";
            cr.insert(MusicTable.CONTENT_URI, MusicTable.getContentValues(song, false));
        }

        Activity home = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_playlists);
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(PlaylistListScreen.class, open).setup().get();
        RecyclerView playlists = waitForRows(list, R.id.recycler_items, 2);
        // Position 1 is the second row; the assertion expects it to be Running, the playlist that
        // holds the songs.
        RecyclerView.ViewHolder row = playlists.findViewHolderForAdapterPosition(1);
        assertEquals("Running", ((TextView) row.itemView.findViewById(R.id.playlists_name)).getText().toString());
        row.itemView.findViewById(R.id.playlists_row).performClick();

        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PlaylistDetailScreen.class.getName(), detail.getComponent().getClassName());
        Activity songs = Robolectric.buildActivity(PlaylistDetailScreen.class, detail).setup().get();
        RecyclerView files = waitForRows(songs, R.id.playlist_details_list, 2);
        // Ordered by artist.
        assertEquals("Song A", title(files, 0));
        assertEquals("Song B", title(files, 1));
    }

    /**
     * Builds a playlist with an explicit id so the songs' pid can refer to it, and inserts it
     * through the provider.
     */
    private static void insertPlaylist(ContentResolver cr, long id, String name, int songs) {
        Playlist playlist = new Playlist();
        playlist._id = id;
        playlist.name = name;
        playlist.songs = songs;
        cr.insert(PlaylistTable.CONTENT_URI, PlaylistTable.getContentValues(playlist, true));
    }

    /**
     * Reads the file_title text of a row that is already bound; an unbound position gives a null
     * holder and a NullPointerException.
     */
    private static String title(RecyclerView list, int position) {
        TextView title = (TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.file_title);
        return title.getText().toString();
    }

    /**
     * Polls up to 200 rounds, running the host and sleeping 50 ms, until the adapter reports
     * exactly the given count and the last row has a bound holder, so rows read right after exist.
     * A list with more rows never matches and ends in the AssertionError.
     */
    private RecyclerView waitForRows(Activity screen, int listId, int rows) throws Exception {
        for (int i = 0; i < 200; i++) {
            host.run();
            RecyclerView list = (RecyclerView) screen.findViewById(listId);
            if (list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null) {
                return list;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the list did not show " + rows + " rows");
    }
}
