/*
 * Hosts the podcast list and, on layouts that have one, a detail pane, and routes the actions from
 * both fragments. A podcast selection from the list either starts PodcastDetailScreen with the
 * podcast's id, title and thumbnail or replaces the fragment in the detail container. The title
 * and thumbnail are kept so later episode actions from the detail fragment can build the episode's
 * podcast file. Whether a detail pane exists is decided once, in onCreate.
 */
package com.dalnefen.workout.podcast.ui.phone;

import android.app.Fragment;
import android.content.Intent;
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

public class PodcastListScreen extends Screen implements PodcastActionListener {

    private PodcastListFragment listFragment;
    private PodcastDetailFragment detailFragment;
    private Toolbar toolbar;

    /**
     * True only when a fragment already sits in the detail container at creation.
     */
    private boolean hasDetailPane;
    private String podcastId;
    private String podcastTitle;

    private String podcastThumb;

    private static final String TAG = "PodcastListScreen";

    @Override
    public void onEpisodeAction(Episode episode, boolean inPane) {
        // Uses the same mapping as the detail popup: inPane true opens the new playlist dialog and
        // false opens the playlist picker. podcastTitle and podcastThumb come from the last
        // podcast passed to onPodcastAction, so they are null if no podcast has been selected yet.
        if (inPane) {
            FilePlaylistDialogs.showNewPlaylistDialog(this,
                    episode.getPodcastFile(podcastTitle, podcastTitle, podcastThumb),
                    isFinishing(),
                    toolbar);
        } else {
            FilePlaylistDialogs.showPlaylistPicker(this,
                    episode.getPodcastFile(podcastTitle, podcastTitle, podcastThumb),
                    isFinishing(),
                    toolbar);
        }
    }

    @Override
    public void onPodcastAction(Podcast podcast, boolean detailPane) {

        // A null podcast, or a detail-pane request on a single-pane layout, changes nothing, not
        // even the stored title, id and thumbnail.
        if (podcast == null) {
            return;
        }

        if (detailPane && !hasDetailPane) {
            return;
        }

        // Stored before any routing, so both the intent extras and later episode actions use this
        // podcast.
        podcastTitle = podcast.getTitle();

        podcastId = String.valueOf(podcast.getId());
        podcastThumb = podcast.getIconLarge();

        // Trace: detailPane true on two panes selects row 0 in the list and then shows the detail
        // fragment; false on one pane starts PodcastDetailScreen and returns; false on two panes
        // falls through and shows the detail fragment.
        if (detailPane) {

            if (hasDetailPane && listFragment != null) {

                int subPos = 0;
                listFragment.scrollToPosition(subPos);
            }

        } else {
            if (!hasDetailPane) {

                // single pane layout: show the details in their own screen
                Intent intent = new Intent(this, PodcastDetailScreen.class);
                intent.putExtra("podcast", podcastId);
                intent.putExtra("podcast_name", podcastTitle);
                intent.putExtra("podcast_thumb", podcastThumb);
                startActivity(intent);

                return;
            }
        }

        // Replaces whatever is in the detail container with a fragment for this podcast's id.
        showFragment(PodcastDetailFragment.newInstance(String.valueOf(podcast.getId())),
                PodcastDetailFragment.class.getSimpleName(),
                R.id.podcast_detail_container);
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

        setContentView(R.layout.podcast_list_screen);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.podcast_title));
        toolbar.setSubtitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must come after setContentView, which inflates the layout's fragments so they can be
        // found by container id.
        Fragment detail = getFragmentManager().findFragmentById(R.id.podcast_detail_container);

        if (detail != null) {
            detailFragment = (PodcastDetailFragment) detail;
        }

        // the detail container exists only in the two pane layout
        hasDetailPane = detailFragment != null;

        // listFragment stays null when no fragment is in podcast_list; onPodcastAction then skips
        // the row selection.
        Fragment list = getFragmentManager().findFragmentById(R.id.podcast_list);

        if (list != null) {
            listFragment = (PodcastListFragment) list;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any dialog still shown through Dialogs as this screen is destroyed.
        Dialogs.dismissCurrent();
    }
}
