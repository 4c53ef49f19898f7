/*
 * Lets the user name a new playlist on TV that starts with one podcast episode. onCreate reads the
 * episode and a podcast path from the intent, then resolves the podcast through PodcastRepository.
 * Only when both are present does it fill the hint and wire the name field. Pressing the IME next
 * action with a non-empty name inserts a playlist dated now, adds the episode's podcast file,
 * shows a toast on success and finishes; an empty name only shows a validation toast. onStart
 * loads the podcast's large icon when the podcast was found.
 */
package com.dalnefen.workout.playlist.ui.tv;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.helpers.PlaylistManager;
import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.podcast.PodcastRepository;
import com.dalnefen.workout.ui.base.ScreenTV;

import java.util.Date;

//allows a user to name a new playlist
public class PlaylistNameScreen extends ScreenTV {
    /**
     * Log tag for playlist creation messages.
     */
    String tag = PlaylistNameScreen.class.getSimpleName();
    private EditText nameField;
    private ImageView iconView;
    /**
     * Null when the repository finds no podcast for the path; both onCreate and onStart check it.
     */
    private Podcast podcast;

    private boolean isNameEntered(){
        // TextUtils.isEmpty is true for null or zero-length text, so a name made only of spaces
        // counts as entered.
        return !TextUtils.isEmpty(nameField.getText());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.playlist_tv_playlist_name_screen);

        // Extras are read on every creation, since the intent is kept when the screen is recreated.
        Episode episode = getIntent().getParcelableExtra("episode");

        // The podcast arrives as a path string and is resolved here instead of being passed as a
        // parcelable.
        String path = getIntent().getStringExtra("podcast");
        podcast = PodcastRepository.getInstance().findPodcast(path);

        TextView hintView = (TextView)findViewById(R.id.playlist_hint);
        nameField = (EditText)findViewById(R.id.playlist_name);
        iconView = (ImageView)findViewById(R.id.playlist_podcast_icon);

        // If either the podcast or the episode is missing, no listener is set, and pressing next
        // never creates a playlist.
        if(podcast != null && episode != null){
            // The formatted string gets the artist inserted, and its HTML markup is then rendered
            // as styled text.
            hintView.setText(Html.fromHtml(getString(R.string.playlists_create_title_desc, podcast.getArtist())));

            // A final reference that the anonymous listener can capture.
            final Episode finalEpisode = episode;
            nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;

                    // Other editor actions return false, so the IME handles them itself.
                    if(actionId == EditorInfo.IME_ACTION_NEXT) {
                        // The return value follows the validation, so an empty name is reported as
                        // unhandled.
                        handled = isNameEntered();

                        if(handled){
                            String name = nameField.getText().toString();

                            Playlist playlist = new Playlist();
                            playlist.name = name;
                            // The creation time is now, which PlaylistSelectGuideScreen later
                            // shows as each playlist's description.
                            playlist.created = new Date();

                            //Add a new playlist,
                            long playlistId = PlaylistManager.insertPlaylist(getContentResolver(), playlist);
                            // Logged whether or not the insert succeeded; the id is checked next.
                            Log.d(tag, "Created playlist");

                            //then add the selected podcast to it
                            playlist._id = playlistId;
                            // An id of -1 means the insert failed, so the episode is not added,
                            // but the screen still closes.
                            if(playlistId != -1){
                                // The file comes from the episode together with the podcast it was
                                // found under.
                                long rowId = PlaylistManager.addSong(PlaylistNameScreen.this, finalEpisode.getPodcastFile(podcast), playlist);

                                // -1 means the song row was not added; this case is only logged,
                                // with no toast.
                                if(rowId != -1){
                                    Toast.makeText(PlaylistNameScreen.this,
                                                getString(R.string.playlists_file_added, playlist.name),
                                                Toast.LENGTH_LONG).show();

                                    Log.d(tag, "successfully created new playlist...");
                                }
                                else{
                                    Log.e(tag, "exception adding file to playlist");
                                }
                            }

                            // Runs for any entered name, whatever the outcome of the inserts.
                            finishAfterTransition();
                        }
                        else{
                            // An empty name keeps the screen open so the user can type one.
                            Toast.makeText(PlaylistNameScreen.this, getString(R.string.playlists_validation_name_required ), Toast.LENGTH_SHORT).show();
                        }
                    }

                    return handled;
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Podcast is null if it was not found, and then the icon is not loaded.
        if(podcast != null){
            // fitCenter scales the icon to fit inside the view without cropping.
            Glide.with(this).load(podcast.getIconLarge()).fitCenter().into(iconView);
        }
    }
}
