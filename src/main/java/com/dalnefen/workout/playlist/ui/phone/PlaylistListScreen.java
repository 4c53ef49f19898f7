/*
 * The top-level playlist screen, which works as a one-pane or two-pane layout depending on whether
 * the layout contains a detail fragment. onCreate finds both fragments and records hasDetailPane.
 * onPlaylistChecked then sends each pick either to the detail fragment or to a new
 * PlaylistDetailScreen. A floating action menu opens the folder and podcast screens and scales in
 * on the first draw. Audio picked in the detail pane is played through a MusicServiceClient that
 * is bound in onResume and disconnected in onPause.
 */
package com.dalnefen.workout.playlist.ui.phone;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.workout.actions.Dialogs;
import com.dalnefen.workout.files.ui.phone.FolderListScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.listener.PlaylistSelectionListener;
import com.dalnefen.workout.podcast.ui.phone.PodcastListScreen;
import com.dalnefen.workout.ui.base.Screen;
import com.quadatia.music.MusicEventListener;
import com.quadatia.music.MusicInfo;
import com.quadatia.music.MusicService;
import com.quadatia.music.MusicServiceClient;

public class PlaylistListScreen extends Screen
        implements PlaylistSelectionListener, MusicEventListener {

    private static final String TAG = "PlaylistListScreen";
    private Toolbar toolbar;
    private PlaylistDetailFragment detailFragment;
    private PlaylistListFragment listFragment;
    private boolean hasDetailPane;
    private MusicServiceClient playback;

    /**
     * Each of these opens another screen on top of this one without finishing it.
     */
    private void openFolders() {
        Intent intent;

        intent = new Intent(this, FolderListScreen.class);
        startActivity(intent);
    }
    private void openPodcasts() {
        Intent intent;

        intent = new Intent(this, PodcastListScreen.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_list_screen);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.playlists_my));
        toolbar.setSubtitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The client is created once; onResume binds it and onPause disconnects it on each
        // visibility change.
        playback = MusicServiceClient.create(this, this);

        // A detail fragment exists only in the two-pane layout, so whether it is found decides
        // hasDetailPane for the rest of the screen's life.
        Fragment detail = getFragmentManager()
                .findFragmentById(R.id.playlist_details);
        if (detail != null) {
            detailFragment = (PlaylistDetailFragment) detail;
        }
        hasDetailPane = detailFragment != null;

        Fragment list = getFragmentManager()
                .findFragmentById(R.id.playlist_list);
        if (list != null) {
            listFragment = (PlaylistListFragment) list;
            // Rows are made selectable only when a detail pane can show the selection next to the
            // list.
            listFragment.setSelectable(hasDetailPane);
        }

        final FloatingActionMenu menu = (FloatingActionMenu) findViewById(R.id.workout_create_menu);
        FloatingActionButton fabPhone = (FloatingActionButton) findViewById(R.id.workout_create_phone);
        FloatingActionButton fabPodcast = (FloatingActionButton) findViewById(R.id.workout_create_podcast);

        // The menu starts collapsed to zero scale and is grown to full size by the pre-draw
        // listener below.
        menu.setScaleY(0);
        menu.setScaleX(0);

        fabPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFolders();
            }
        });
        fabPodcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPodcasts();
            }
        });

        // The listener fires before the first frame and starts a 700 ms overshooting scale-in of
        // the menu. It then removes itself so it runs only once, and returning true lets that
        // frame draw.
        findViewById(R.id.screen_playlist).getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        menu.animate()
                                .setDuration(700)
                                .scaleX(1)
                                .scaleY(1)
                                .alpha(1)
                                .setInterpolator(new AnticipateOvershootInterpolator())
                                .start();
                        findViewById(R.id.screen_playlist).getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still shown through Dialogs when the screen is destroyed.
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
        // Plays audio tapped in the detail pane by converting it to the service's file type.
        playback.playFile(audio.toMusicFile());
    }

    @Override
    public void onPlaylistSelected(Playlist playlist) {

    }

    @Override
    public void onMusicInfo(MusicInfo music) {

    }

    /**
     * There are four cases. With checked true and no pane, nothing happens. With checked true and
     * a pane, row 0 is selected and that playlist loads. With checked false and no pane,
     * PlaylistDetailScreen opens. With checked false and a pane, the tapped playlist loads. On a
     * phone, for example, the automatic first pick after the list loads is ignored and only a tap
     * opens a screen. The final loadPlaylist call is reached only when hasDetailPane is true,
     * which means detailFragment was found in onCreate.
     */
    @Override
    public void onPlaylistChecked(Playlist playlist, boolean checked) {
        if (!checked || hasDetailPane) {
            if (checked) {
                if (hasDetailPane && listFragment != null) {
                    listFragment.selectPosition(0);
                }
            } else {
                    // Details fragment not shown, just show alternative activity.
                if (!hasDetailPane) {
                    Intent intent = new Intent(this, PlaylistDetailScreen.class);
                    // PlaylistDetailScreen reads these extra keys back for its id and toolbar
                    // title.
                    intent.putExtra("playlist", playlist._id);
                    intent.putExtra("playlist_name", playlist.name);
                    startActivity(intent);
                    return;
                }
            }

            // Show details of the selected playlist in the details fragment.
            detailFragment.loadPlaylist(playlist._id);
        }
    }

    @Override
    public void onToggle(boolean toggle) {

    }

    @Override
    public void onConnectionChanged(boolean repeat) {

    }
}
