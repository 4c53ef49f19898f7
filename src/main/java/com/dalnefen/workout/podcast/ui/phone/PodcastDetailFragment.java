/*
 * Shows the episodes of one podcast in a list and lets the user send a tapped episode to a
 * playlist through a popup menu. The podcast id arrives in the fragment arguments and is read in
 * onViewCreated. onResume then uses it to ask an EpisodesPresenter for episodes. The presenter is
 * attached in onStart and detached in onStop, around that fetch, and reports back through
 * showEpisodes, showEpisodesFailed and showEpisodesProgress. Episode actions and errors go up to
 * the host screen through the PodcastActionListener contract.
 */
package com.dalnefen.workout.podcast.ui.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.FileActionAdapter;
import com.dalnefen.workout.Injector;
import com.dalnefen.workout.OnViewClickListener;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.podcast.EpisodeAdapter;
import com.dalnefen.workout.podcast.PodcastRepository;
import com.dalnefen.workout.podcast.actions.PodcastActionListener;
import com.dalnefen.workout.ui.base.ContractFragment;
import com.quadatia.network.EpisodesContract;
import com.quadatia.network.EpisodesPresenter;

import java.util.ArrayList;
import java.util.List;

public class PodcastDetailFragment extends ContractFragment<PodcastActionListener>
        implements OnViewClickListener, EpisodesContract.View {

    private EpisodesPresenter presenter;

    private RecyclerView episodesList;
    private EpisodeAdapter adapter;
    private ListPopupWindow actionsPopup;
    private ImageView backgroundImage;
    private DisplayMetrics metrics;

    private View progressView;
    private String podcastId;
    private Podcast podcast;
    /**
     * Set on a row tap and read later by the popup listener, so it holds the episode that the open
     * popup belongs to.
     */
    private Episode selectedEpisode;

    String TAG = PodcastDetailFragment.class.getSimpleName();

    private int placeholderRes;
    private int paletteColor;

    /**
     * showEpisodes refills this list in place and then notifies the adapter that was built with
     * it, so row positions index into it.
     */
    private List<Episode> episodes = new ArrayList<>();

    /**
     * Stores the podcast id under the "podcast" argument key, which onViewCreated reads back.
     */
    public static PodcastDetailFragment newInstance(String id) {

        PodcastDetailFragment fragment = new PodcastDetailFragment();

        Bundle args = new Bundle();
        args.putString("podcast", id);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Shows either the spinner or the list, never both.
     */
    private void setProgressVisible(boolean visible) {

        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        episodesList.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, int pos) {

        // remember the episode and offer the playlist actions next to the clicked row
        selectedEpisode = episodes.get(pos);
        actionsPopup.setAnchorView(view);
        actionsPopup.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.podcast_details_fragment, container, false);
    }

    /**
     * Runs after onViewCreated and onStart, so podcastId is set and the presenter is attached; the
     * id must be a decimal string because it is parsed with Long.valueOf.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.fetchEpisodes(Long.valueOf(podcastId), false);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        episodesList = (RecyclerView) view.findViewById(R.id.podcast_details_list);
        episodesList.setHasFixedSize(true);

        progressView = view.findViewById(R.id.podcast_details_progress);
        // Created here, before onStart attaches it and onResume fetches, so both of those calls
        // find it non-null.
        presenter = new EpisodesPresenter(Injector.getEpisodesRepository(), Injector.getSessionProvider());

        backgroundImage = (ImageView) view.findViewById(R.id.podcast_details_background);

        PreferenceStore preferenceStore = new PreferenceStore(getActivity());

        boolean isFemale = preferenceStore.readBoolean("female");

        // The stored "female" preference picks the placeholder drawable and the accent color
        // handed to the episode adapter.
        placeholderRes = isFemale ? R.drawable.female : R.drawable.male;
        paletteColor = getResources().getColor(isFemale ? R.color.palette_female3 : R.color.palette_male3);

        adapter = new EpisodeAdapter(episodes, this, paletteColor);

        episodesList.setLayoutManager(new LinearLayoutManager(activity));
        episodesList.setAdapter(adapter);

        FileActionAdapter actionsAdapter = new FileActionAdapter(activity, R.array.play_list_actions);

        actionsPopup = new ListPopupWindow(activity);
        // Sizes the popup to its widest action row, as ThemeHelper measures it.
        int menuWidth = ThemeHelper.measureAdapterWidth(null, activity, actionsAdapter);

        actionsPopup.setContentWidth(menuWidth);
        actionsPopup.setAdapter(actionsAdapter);
        actionsPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Popup position 0 sends the episode with inPane false and position 1 sends it
                // with inPane true; the host screens map these to the playlist picker and the new
                // playlist dialog. Any other position only dismisses the popup.
                if (i == 0) {
                    getContract().onEpisodeAction(selectedEpisode, false);
                } else if (i == 1) {
                    getContract().onEpisodeAction(selectedEpisode, true);
                }
                actionsPopup.dismiss();
            }
        });

        // Without arguments, podcastId stays null and no podcast is looked up.
        if (getArguments() != null) {
            podcastId = getArguments().getString("podcast");

            podcast = PodcastRepository.getInstance().findPodcast(podcastId);
        }

        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public void showEpisodes(List<Episode> items) {
        // Clearing first makes each call replace the shown episodes rather than append to them.
        episodes.clear();
        episodes.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEpisodesFailed() {
        // Reports error code 0 to the host through the contract.
        getContract().onError(0);
        Log.d(TAG, "showEpisodesFailed() called");
    }

    @Override
    public void showEpisodesProgress(boolean show) {
        setProgressVisible(show);
    }
}
