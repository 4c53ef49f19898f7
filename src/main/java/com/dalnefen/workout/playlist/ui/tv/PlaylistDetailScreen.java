/*
 * Hosts the details of one playlist on TV and deletes that playlist once the user confirms.
 * onCreate inflates the content layout and adds PlaylistDetailsFragment for the playlist passed
 * under the "playlist" extra. When a playlist is selected, it is stored in a field and a
 * confirmation screen is started with request code 57. onActivityResult reads that field, so a
 * selection must always come before the result. The screen deletes the playlist only on RESULT_OK,
 * and it finishes after either answer.
 */
package com.dalnefen.workout.playlist.ui.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalnefen.engine.data.helpers.PlaylistManager;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.listener.PlaylistSelectionListener;
import com.dalnefen.workout.ui.base.AlertGuidedScreen;
import com.dalnefen.workout.ui.base.ScreenTV;

public class PlaylistDetailScreen extends ScreenTV implements PlaylistSelectionListener {

    @Override
    public void onPlaylistSelected(Playlist playlist) {
        // Kept so that onActivityResult knows which playlist to delete when the confirmation
        // screen returns.
        this.playlist = playlist;

        // Every extra carries a resource id rather than resolved text, keyed by the argument names
        // the confirmation screen reads.
        Intent intent = new Intent(this, AlertGuidedScreen.class);
        intent.putExtra("arg_title", R.string.playlist_delete_playlist);
        intent.putExtra("arg_icon", R.drawable.ic_delete);
        intent.putExtra("arg_no", android.R.string.no);
        intent.putExtra("arg_yes", R.string.yes);
        intent.putExtra("arg_desc", R.string.playlist_delete_playlist_desc);
        //57 is the request code of the delete confirmation
        startActivityForResult(intent, 57);
    }

    @Override
    public void onAudioSelected(AudioFile file) {

    }

    @Override
    public void onPlaylistChecked(Playlist playlist, boolean checked) {

    }

    /**
     * Set in onCreate, so onToggle must not run before the layout is inflated.
     */
    ImageView progressView;
    View overlayView;
    private Playlist playlist;

    @Override
    public void onToggle(boolean busy) {
        // show spinner
        overlayView.setVisibility(busy ? View.VISIBLE : View.GONE);
        // The progress view's drawable must be an AnimationDrawable, or this cast throws.
        if(busy){
            ((AnimationDrawable)progressView.getDrawable()).start();
        }
        else{
            ((AnimationDrawable)progressView.getDrawable()).stop();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code go only to the superclass.
        if(requestCode == 57){
            if(resultCode == Activity.RESULT_OK){
                // Any other result, such as RESULT_CANCELED after pressing back, leaves the
                // playlist untouched.
                PlaylistManager.deletePlaylist(getContentResolver(), playlist);
            }

            //then exit back to previous activity
            finishAfterTransition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content);
        //load spinner
        overlayView = findViewById(R.id.content_overlay);
        progressView = (ImageView) findViewById(R.id.content_progress);

        // This is the same key PlaylistListFragment writes; the value goes to the fragment
        // unchanged, even if it is null.
        Playlist playlist = getIntent().getParcelableExtra("playlist");

        // Added only on first creation; a recreated activity keeps the restored one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                            .add(R.id.content, PlaylistDetailsFragment.newInstance(playlist), PlaylistDetailsFragment.class.getSimpleName())
                            .commit();
        }
    }
}
