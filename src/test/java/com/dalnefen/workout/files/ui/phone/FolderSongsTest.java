/*
 * Walks from the home menu to the playlists screen, then through its create button to the folder
 * list and a folder's file list, and adds one song twice. The song is a 2,000,000-byte file in the
 * external Music folder whose title comes from registered metadata. From the file row's popup, the
 * song first goes into a new playlist named Morning, then into the existing Calm playlist. The
 * provider should then hold two playlists, each with one song whose folder and path rebuild the
 * file's absolute path. The shared host field is also used by firstRow to let background work
 * finish while lists fill.
 */
package com.dalnefen.workout.files.ui.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.MusicTable;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.PlaylistTable;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.main.ui.phone.MainScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.ui.phone.PlaylistListScreen;
import com.quadatia.http.service.SimpleHttpService;
import com.quadatia.music.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The playlists FAB opens the folders found on external storage; a song from a folder goes
 * into a new playlist and into an existing one.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderSongsTest {

    /**
     * One host per test instance, used both by the test body and by firstRow.
     */
    private final AndroidHost host = new AndroidHost(SimpleHttpService.class, MusicService.class);

    @Test
    public void songFromAFolderIsAddedToANewAndAnExistingPlaylist() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        new PreferenceStore(RuntimeEnvironment.getApplication()).writeString("speech_lang", "en");
        Playlist calm = new Playlist();
        calm.name = "Calm";
        // Calm exists before the flow starts, so the add-to-existing picker has a playlist to
        // offer.
        cr.insert(PlaylistTable.CONTENT_URI, PlaylistTable.getContentValues(calm, false));
        // The scan skips audio files under 2 MB; the title is what the device's decoder reads.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        File song = new File(music, "track.mp3");
        RandomAccessFile data = new RandomAccessFile(song, "rw");
        // The file only gets its length, no audio data; 2000000 bytes is the size chosen to pass
        // the scan's size check.
        data.setLength(2000000L);
        data.close();
        // Registers the title for this exact absolute path, which is what the detail row is
        // expected to show.
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_TITLE, "Sunrise");

        Activity home = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_playlists);
        Activity playlists = Robolectric.buildActivity(PlaylistListScreen.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The create button on the playlists screen starts the folder list, not a playlist editor.
        playlists.findViewById(R.id.workout_create_phone).performClick();
        Activity folders = Robolectric.buildActivity(FolderListScreen.class,
                shadowOf(playlists).getNextStartedActivity()).setup().get();
        // The first folder row is expected to be the Music folder made above.
        RecyclerView.ViewHolder folder = firstRow(folders, R.id.recycler_items);
        assertEquals("Music", ((TextView) folder.itemView.findViewById(R.id.music_folder)).getText().toString());
        folder.itemView.performClick();

        Intent open = shadowOf(folders).getNextStartedActivity();
        assertEquals(FolderDetailScreen.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(FolderDetailScreen.class, open).setup().get();
        RecyclerView.ViewHolder file = firstRow(detail, R.id.files_list);
        assertEquals("Sunrise", ((TextView) file.itemView.findViewById(R.id.file_title)).getText().toString());

        // "new playlist"
        file.itemView.performClick();
        // Popup index 1 opens the name dialog for a new playlist.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.playlist_edit_text)).setText("Morning");
        // Confirming stores Morning with this song.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "add to existing": the picker lists the playlists by name and checks the first, Calm.
        file.itemView.performClick();
        // Popup index 0 opens the existing-playlist picker, where the positive button adds the
        // song to the checked entry.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the host finish the work the two adds started before the provider is read.
        host.run();

        // Sorted by name, the two rows come back as Calm then Morning.
        List<Playlist> stored = PlaylistTable.getRows(cr.query(PlaylistTable.CONTENT_URI, null, null, null, "name ASC"), true);
        assertEquals(2, stored.size());
        for (Playlist playlist : stored) {
            // The playlist name is the assert message, so a failure says which playlist has the
            // wrong song count.
            assertEquals(playlist.name, 1, playlist.songs);
            Cursor rows = cr.query(MusicTable.CONTENT_URI, null, "pid=?", new String[]{String.valueOf(playlist._id)}, null);
            List<AudioFile> songs = MusicTable.getRows(rows, true);
            assertEquals(playlist.name, 1, songs.size());
            assertEquals("Sunrise", songs.get(0).title);
            // folder and path are stored apart; joined with a slash, they must equal the file's
            // absolute path.
            assertEquals(song.getAbsolutePath(), songs.get(0).folder + "/" + songs.get(0).path);
        }
    }

    /**
     * Polls up to 200 times, calling host.run() and then checking whether the list has bound
     * position 0. It sleeps 50 ms between tries, about 10 s in all, and throws if the list stays
     * empty.
     */
    private RecyclerView.ViewHolder firstRow(Activity screen, int listId) throws Exception {
        for (int i = 0; i < 200; i++) {
            host.run();
            RecyclerView.ViewHolder row = ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(0);
            if (row != null) {
                return row;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the list stayed empty");
    }
}
