/*
 * Entry TV screen that hosts PodcastsFragment and handles its PodcastActionListener calls. Picking
 * a podcast opens PodcastDetailScreen with the podcast id as a string, progress callbacks show or
 * remove a spinner fragment, and a load error opens AlertGuidedScreen for a result that either
 * reloads the podcasts or finishes this activity.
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

public class PodcastListScreen extends ScreenTV implements PodcastActionListener {
    private PodcastsFragment podcastsFragment;

    private SpinnerFragment spinnerFragment;

    /**
     * Marks the alert's result in onActivityResult; results with other codes are not handled here.
     */
    private final int REQUEST_CODE = 55;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        spinnerFragment = new SpinnerFragment();
        podcastsFragment = new PodcastsFragment();

        setContentView(R.layout.screen_tv_content);
        // Puts the list fragment into tv_content, the same container that onToggle adds the
        // spinner to.
        getFragmentManager().beginTransaction().replace(R.id.tv_content, podcastsFragment, PodcastsFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onPodcastAction(Podcast podcast, boolean share) {
        Intent intent = new Intent(this, PodcastDetailScreen.class);
        // The detail screen resolves this id through PodcastRepository, which PodcastsFragment
        // fills before showing the list.
        intent.putExtra("podcast", String.valueOf(podcast.getId()));
        startActivity(intent);

    }

    @Override
    public void onEpisodeAction(Episode episode, boolean share) {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onToggle(boolean showProgress) {
        // No fragment transactions run once the activity is destroyed; isDestroyed needs API 17.
        if (!isDestroyed()) {
            FragmentManager fm = getFragmentManager();
            spinnerFragment = SpinnerFragment.newInstance(R.anim.rss_progress);
            Fragment fragment = fm.findFragmentByTag(SpinnerFragment.class.getSimpleName());

            // Removes any spinner already shown, found by tag, so a false call only hides it and a
            // true call replaces it.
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
        Intent intent = new Intent(this, AlertGuidedScreen.class);
        intent.putExtra("arg_title", R.string.there_was_a_problem);
        intent.putExtra("arg_icon", R.drawable.lb_ic_sad_cloud);
        intent.putExtra("arg_no", R.string.error_dismiss);
        intent.putExtra("arg_yes", R.string.retry);
        // Same alert as on the detail screen except for the description, which names the podcast
        // list load.
        intent.putExtra("arg_desc", R.string.podcast_network_error);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "yes" on the alert retries, anything else closes the screen
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A retry asks the same fragment to fetch podcasts again.
                podcastsFragment.reloadPodcasts();
            } else {
                finishAfterTransition();
            }
        }
    }
}
