/*
 * A separate screen that shows one playlist's audio files when no detail pane sits beside the
 * list. It reads the playlist id and name from the launching intent, puts the name in the toolbar
 * and hosts a PlaylistDetailFragment for that id. Audio picked in the fragment is played through a
 * MusicServiceClient. The client is bound in onResume and disconnected in onPause, and the
 * remaining callbacks do nothing.
 */
package com.dalnefen.workout.playlist.ui.phone;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.workout.actions.Dialogs;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.listener.PlaylistSelectionListener;
import com.dalnefen.workout.ui.base.Screen;
import com.quadatia.music.MusicEventListener;
import com.quadatia.music.MusicInfo;
import com.quadatia.music.MusicService;
import com.quadatia.music.MusicServiceClient;

public class PlaylistDetailScreen
        extends Screen
        implements PlaylistSelectionListener, MusicEventListener {

    private static String TAG = "PlaylistDetailScreen";
    private MusicServiceClient playback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These defaults apply when the intent carries no extras: an empty title and playlist id
        // 0.
        String title = "";
        long playlistId = 0;

        setContentView(R.layout.playlist_details_screen);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            // These keys match the extras PlaylistListScreen puts when it starts this screen.
            playlistId = args.getLong("playlist");
            title = args.getString("playlist_name");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("");
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment receives the id as its "pid" argument and runs its own query from it.
        showFragmentWithBackStack(PlaylistDetailFragment.newInstance(playlistId),
                PlaylistDetailFragment.class.getSimpleName(),
                R.id.folder_content, true);

        // The client is created once here; onResume and onPause then bind and disconnect it each
        // time the screen becomes visible or hidden.
        playback = MusicServiceClient.create(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dialogs.dismissCurrent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playback.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playback.bind();
    }

    @Override
    public void onMusicEvent(int current, MusicService.MusicFile file) {

    }

    @Override
    public void onAudioSelected(AudioFile audio) {
        // Converts the chosen AudioFile to the service's file type and hands it to the client for
        // playback.
        playback.playFile(audio.toMusicFile());
    }

    @Override
    public void onPlaylistSelected(Playlist playlist) {

    }

    @Override
    public void onMusicInfo(MusicInfo music) {

    }

    @Override
    public void onPlaylistChecked(Playlist playlist, boolean checked) {

    }

    @Override
    public void onToggle(boolean toggle) {

    }

    @Override
    public void onConnectionChanged(boolean repeat) {

    }
}
