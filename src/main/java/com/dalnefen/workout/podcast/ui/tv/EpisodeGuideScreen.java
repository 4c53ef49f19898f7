/*
 * Shows a TV guided-step screen for one episode, offering to add it to an existing playlist or to
 * a new one. The activity reads the episode and podcast id from its intent and roots an
 * EpisodeGuideFragment that carries them as arguments. The fragment resolves the podcast while
 * building its guidance, shows the episode title and podcast artist over the podcast artwork, and
 * on a click starts the matching playlist screen before closing itself.
 */
package com.dalnefen.workout.podcast.ui.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.ui.tv.PlaylistNameScreen;
import com.dalnefen.workout.playlist.ui.tv.PlaylistSelectGuideScreen;
import com.dalnefen.workout.podcast.PodcastRepository;
import com.dalnefen.workout.ui.base.ContractGuidedStepFragment;

import java.util.List;

public class EpisodeGuideScreen extends Activity {
    /**
     * The id given here is what onGuidedActionClicked matches on, so the ids used in
     * onCreateActions must stay in step with that method.
     */
    private static void addAction(List<GuidedAction> actions, long id, String title, String desc) {
        actions.add(new GuidedAction.Builder().id(id).title(title).description(desc).build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation; after a configuration change the framework
        // restores the existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Episode episode = getIntent().getParcelableExtra("episode");
            GuidedStepFragment.addAsRoot(this, EpisodeGuideFragment.newInstance(getIntent().getStringExtra("podcast"), episode), android.R.id.content);
        }
    }

    /**
     * The episode and podcast fields are filled in onCreateGuidance and read later by
     * onGuidedActionClicked and onResume, so both rely on the guidance having been built first.
     */
    public static class EpisodeGuideFragment extends GuidedStepFragment {
        private ContractGuidedStepFragment.GuidanceImageStylist guidanceStylist;

        private Episode episode;
        private Podcast podcast;

        /**
         * Uses the same "episode" and "podcast" keys that onCreateGuidance reads back; the podcast
         * travels as an id string, not as an object.
         */
        public static  EpisodeGuideFragment newInstance(String podcastId, Episode episode) {
            Bundle args = new Bundle();
            args.putParcelable("episode", episode);
            args.putString("podcast", podcastId);
            EpisodeGuideFragment fragment = new EpisodeGuideFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            addAction(actions, 0, getResources().getString(R.string.playlist_add), getResources().getString(R.string.playlist_add_desc));
            addAction(actions, 1, getResources().getString(R.string.playlist_new), getResources().getString(R.string.playlist_new_desc));
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

            if (getArguments() != null) {
                episode = getArguments().getParcelable("episode");
                String podcastId = getArguments().getString("podcast");
                // Looks the id up in the shared repository, so the podcast is found only if the
                // repository already holds it, as PodcastsFragment.showPodcasts arranges.
                podcast = PodcastRepository.getInstance().findPodcast(podcastId);
            }

            // Html.fromHtml decodes markup and entities so the guidance shows plain text, e.g.
            // "Rock &amp; Run" becomes "Rock & Run".
            String desc = Html.fromHtml(podcast.getArtist()).toString();
            String title = Html.fromHtml(episode.getTitle()).toString();
            // Activity.getDrawable(int) needs API 21, which is why this method targets Lollipop.
            Drawable icon = getActivity().getDrawable(R.drawable.ic_tv_rss);
            return new GuidanceStylist.Guidance(title, "", desc, icon);
        }

        @Override
        public GuidanceStylist onCreateGuidanceStylist() {
            guidanceStylist = new ContractGuidedStepFragment.GuidanceImageStylist();
            return guidanceStylist;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            Class<?> cls = null;
            // Any id other than 0 or 1 leaves cls null, so nothing is started, but the screen
            // still closes below.
            if (action.getId() == 1) {
                cls = PlaylistNameScreen.class;
            } else if (action.getId() == 0) {
                cls = PlaylistSelectGuideScreen.class;
            }

            if (cls != null) {
                Intent intent = new Intent(getActivity(), cls);
                intent.putExtra("selection_intent", 2);
                intent.putExtra("episode", episode);
                intent.putExtra("podcast", String.valueOf(podcast.getId()));
                startActivity(intent);
            }
            // Closes this screen in every case, so Back from the playlist screen skips past it;
            // finishAfterTransition needs API 21.
            getActivity().finishAfterTransition();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Uses the background view of the stylist made in onCreateGuidanceStylist, and loads
            // the artwork again on every resume.
            ImageView imageView = guidanceStylist.getBackgroundView();
            Glide.with(getActivity()).load(podcast.getIconLarge()).fitCenter().into(imageView);
        }
    }

}
