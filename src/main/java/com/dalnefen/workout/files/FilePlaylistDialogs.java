/*
 * Builds the two add-to-playlist dialogs for a music file. One creates a named playlist and then
 * adds the file to it; the other adds the file to a playlist chosen from the stored ones. Each
 * method inflates its own view, wraps the confirm action in a Runnable and passes view and
 * Runnables to the Dialogs helpers, and the dialog is shown only when autoShow is false. Success
 * shows a Snackbar on the anchor view, while a -1 id or position from PlaylistManager counts as
 * failure.
 */
package com.dalnefen.workout.files;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalnefen.engine.data.helpers.PlaylistManager;
import com.dalnefen.engine.data.models.MusicFile;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.PlaylistTable;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.actions.Dialogs;
import com.dalnefen.workout.play.R;

import java.util.Date;
import java.util.List;

public class FilePlaylistDialogs {
    static String TAG = "a";

    public static void showNewPlaylistDialog(final Context context, final MusicFile file, final boolean autoShow,
                                             final View anchor) {
        View root = View.inflate(context, R.layout.add_to_playlist, null);
        final EditText nameEdit = (EditText) root.findViewById(R.id.playlist_edit_text);
        Runnable ok = new Runnable() {
            @Override
            public void run() {
                // An empty name stops here, leaving the error on the field and writing nothing.
                if (validateName(context, nameEdit)) {
                    Playlist createdPlaylist = new Playlist();
                    createdPlaylist.name = nameEdit.getText().toString();
                    createdPlaylist.created = new Date();
                    // The code treats a -1 id as failure. The id is stored on the object before
                    // addSong, so the song is linked to the new row.
                    long id = PlaylistManager.insertPlaylist(context.getContentResolver(), createdPlaylist);
                    Log.d(TAG, "Created playlist");
                    createdPlaylist._id = id;
                    if (id != -1) {
                        long pos = PlaylistManager.addSong(context, file, createdPlaylist);
                        if (pos != -1) {
                            Snackbar.make(anchor, context.getString(R.string.playlists_file_added, createdPlaylist.name),
                                    Snackbar.LENGTH_LONG).show();
                            Log.d(TAG, "successfully created new playlist...");
                        } else {
                            Log.e(TAG, "exception adding file to playlist");
                        }
                    }
                }
            }
        };
        // Cancel needs no cleanup, because nothing is written before confirmation.
        Runnable cancel = new Runnable() {
            @Override
            public void run() {
                // do nothing
            }
        };
        if (!autoShow)
            Dialogs.showCreatePlaylistDialog(context, root, ok, cancel);
    }

    public static void showPlaylistPicker(final Context context, final MusicFile file, final boolean autoShow,
                                          final View anchor) {
        View root = inflatePlaylistSelection(context);
        final RadioGroup group = (RadioGroup) root.findViewById(R.id.playlist_selection_radio_group);
        Runnable ok = new Runnable() {
            @Override
            public void run() {
                // -1 means no radio is checked, as happens when no playlists are stored;
                // confirming then does nothing.
                int checkedId = group.getCheckedRadioButtonId();
                if (checkedId != -1) {
                    RadioButton selectedRadio = (RadioButton) group.findViewById(checkedId);
                    // Recovers the playlist from the tag that inflatePlaylistSelection set on each
                    // radio.
                    Playlist selectedPlaylist = (Playlist) selectedRadio.getTag(R.id.playlist);
                    long pos = PlaylistManager.addSong(context, file, selectedPlaylist);
                    if (pos != -1) {
                        Snackbar.make(anchor, context.getString(R.string.playlists_file_added, selectedPlaylist.name),
                                Snackbar.LENGTH_LONG).show();
                        Log.d(TAG, "successfully created new playlist...");
                    } else {
                        Log.e(TAG, "Failed to add your file to selected playlist");
                    }
                }
            }
        };
        Runnable cancel = new Runnable() {
            @Override
            public void run() {
                // do nothing
            }
        };
        if (!autoShow)
            Dialogs.showPlaylistChooser(context, root, ok, cancel, true);
    }

    /**
     * The stored playlists as a radio group, each radio tagged with its playlist under R.id.playlist.
     */
    public static View inflatePlaylistSelection(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Sorted by name ascending, so the radios appear in alphabetical order.
        Cursor cursor = cr.query(PlaylistTable.CONTENT_URI, null, null, null, "name ASC");
        List<Playlist> playlists = PlaylistTable.getRows(cursor, true);
        View root = View.inflate(context, R.layout.dialog_playlist_selection, null);
        final RadioGroup group = (RadioGroup) root.findViewById(R.id.playlist_selection_radio_group);
        group.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        int index = 0;
        for (Playlist p : playlists) {
            RadioButton radio = (RadioButton) View.inflate(context, R.layout.item_radio, null);
            // The first playlist starts checked; RadioGroup adopts an already checked button as
            // its checked child when the button is added.
            radio.setChecked(index == 0);
            // Each radio needs a unique id, because the group tracks its checked child, and
            // getCheckedRadioButtonId reports it, by id.
            radio.setId(ThemeHelper.nextViewId());
            radio.setTag(R.id.playlist, p);
            radio.setText(p.name);
            group.addView(radio);
            index++;
        }
        return root;
    }

    private static boolean validateName(Context context, EditText nameEdit) {
        // Clears any error left by an earlier attempt before checking again.
        nameEdit.setError(null);
        // Only emptiness is checked, so any non-empty text, spaces only included, passes.
        if (TextUtils.isEmpty(nameEdit.getText())) {
            nameEdit.setError(context.getString(R.string.playlists_validation_name_required));
            nameEdit.requestFocus();
            return false;
        }
        return true;
    }
}
