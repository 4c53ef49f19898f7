/*
 * Single-pane screen that hosts PodcastDetailFragment for one podcast and carries out the playlist
 * actions the fragment requests. onCreate reads the podcast id, name and thumbnail from the
 * launching intent's extras, titles the toolbar with the name and shows the fragment for that id.
 * The name and thumbnail are kept so an episode action can build the episode's podcast file when
 * it arrives.
 */
package com.dalnefen.workout.podcast.ui.phone;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.workout.actions.Dialogs;
import com.dalnefen.workout.files.FilePlaylistDialogs;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.podcast.actions.PodcastActionListener;
import com.dalnefen.workout.ui.base.Screen;

public class PodcastDetailScreen extends Screen implements PodcastActionListener {

    private String podcastId;
    private String podcastName;
    private String podcastThumb;
    private Toolbar toolbar;

    private static String TAG = "PodcastDetailScreen";

    @Override
    public void onEpisodeAction(Episode episode, boolean inPane) {
        // inPane true (popup position 1) opens the new playlist dialog and false (position 0)
        // opens the playlist picker. Both get the episode as a podcast file built from the podcast
        // name and thumbnail, plus the finishing flag and the toolbar.
        if (inPane) {
            FilePlaylistDialogs.showNewPlaylistDialog(this,
                    episode.getPodcastFile(podcastName, podcastName, podcastThumb),
                    isFinishing(),
                    toolbar);
        } else {
            FilePlaylistDialogs.showPlaylistPicker(this,
                    episode.getPodcastFile(podcastName, podcastName, podcastThumb),
                    isFinishing(),
                    toolbar);
        }
    }

    @Override
    public void onPodcastAction(Podcast podcast, boolean inPane) {

    }

    @Override
    public void onToggle(boolean isChecked) {

    }

    @Override
    public void onError(int msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.podcast_details_screen);

        // PodcastListScreen puts the extras under these keys; without them the fields stay null
        // and the fragment is created with a null id.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            podcastId = extras.getString("podcast");
            podcastName = extras.getString("podcast_name");
            podcastThumb = extras.getString("podcast_thumb");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("");
        toolbar.setTitle(podcastName);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        showFragmentWithBackStack(PodcastDetailFragment.newInstance(podcastId),
                PodcastDetailFragment.class.getSimpleName(), R.id.podcast_content, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any dialog still shown through Dialogs so it does not outlive this screen.
        Dialogs.dismissCurrent();
    }
}
