/*
 * Hosts EpisodesFragment for one podcast and handles its PodcastActionListener calls. An episode
 * click opens EpisodeGuideScreen with the episode and podcast id, progress shows or removes a
 * spinner fragment over the content, and a load error opens AlertGuidedScreen, whose result either
 * reloads the episodes or closes this screen.
 */
package com.dalnefen.workout.podcast.ui.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.podcast.actions.PodcastActionListener;
import com.dalnefen.workout.ui.base.AlertGuidedScreen;
import com.dalnefen.workout.ui.base.ScreenTV;
import com.dalnefen.workout.ui.base.SpinnerFragment;

public class PodcastDetailScreen extends ScreenTV implements PodcastActionListener {
    private EpisodesFragment episodesFragment;
    private String podcastId;

    private SpinnerFragment spinnerFragment;

    /**
     * Marks the alert's result in onActivityResult; results with other codes are not handled here.
     */
    private final int REQUEST_CODE = 55;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        spinnerFragment = new SpinnerFragment();

        setContentView(R.layout.screen_tv_content);

        podcastId = getIntent().getStringExtra("podcast");
        // The podcast id from the intent is passed on to the fragment and to each episode guide
        // opened from it.
        episodesFragment = EpisodesFragment.newInstance(podcastId);

        getFragmentManager().beginTransaction().replace(R.id.tv_content, episodesFragment,
                EpisodesFragment.class.getSimpleName()).commit();

    }

    @Override
    public void onPodcastAction(Podcast podcast, boolean share) {

    }

    @Override
    public void onEpisodeAction(Episode episode, boolean share) {
        Intent intent = new Intent(this, EpisodeGuideScreen.class);
        intent.putExtra("episode", episode);
        intent.putExtra("podcast", podcastId);
        startActivity(intent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onToggle(boolean showProgress) {
        // No fragment transactions run once the activity is destroyed; isDestroyed needs API 17,
        // hence the target.
        if (!isDestroyed()) {

            FragmentManager fm = getFragmentManager();
            spinnerFragment = SpinnerFragment.newInstance(R.anim.rss_progress);
            // Any spinner already shown is found by its tag and removed first, so a true call
            // replaces it and a false call only removes it.
            Fragment fragment = fm.findFragmentByTag(SpinnerFragment.class.getSimpleName());

            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commit();
            }

            if (showProgress) {
                fm.beginTransaction().add(R.id.tv_content, spinnerFragment,
                        SpinnerFragment.class.getSimpleName()).commit();
            }
        }
    }

    @Override
    public void onError(int type) {
        // Title, icon, button labels and description are passed as resource ids, not as text.
        Intent intent = new Intent(this, AlertGuidedScreen.class);
        intent.putExtra("arg_title", R.string.there_was_a_problem);
        intent.putExtra("arg_icon", R.drawable.lb_ic_sad_cloud);
        intent.putExtra("arg_no", R.string.error_dismiss);
        intent.putExtra("arg_yes", R.string.retry);
        intent.putExtra("arg_desc", R.string.podcast_episodes_network_error);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // "yes" on the alert retries, anything else closes the screen
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A retry reloads episodes in the same fragment instead of recreating it.
                episodesFragment.reloadEpisodes();
            } else {
                finishAfterTransition();
            }
        }
    }
}
