/*
 * Shows one podcast's episodes as a TV browse grid, tinted from the podcast's artwork. On activity
 * creation it picks a default background and card colour from the stored "female" preference,
 * resolves the podcast by id through PodcastRepository and starts loading the artwork.
 * EpisodesPresenter, attached between onStart and onStop, calls back showEpisodes,
 * showEpisodesFailed and showEpisodesProgress, which build rows or forward to the host's
 * PodcastActionListener. Once the artwork palette is ready, swatchRgb and primaryColor change and
 * episodes are fetched again, so the new cards use those colours.
 */
package com.dalnefen.workout.podcast.ui.tv;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.workout.Injector;
import com.dalnefen.workout.menu.SectionHeader;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.podcast.EpisodePresenter;
import com.dalnefen.workout.podcast.PodcastRepository;
import com.dalnefen.workout.podcast.actions.PodcastActionListener;
import com.dalnefen.workout.ui.base.BaseFragment;
import com.dalnefen.theme.styling.ThemeHelper;
import com.quadatia.network.EpisodesContract;
import com.quadatia.network.EpisodesPresenter;

import java.util.Collections;
import java.util.List;

public class EpisodesFragment extends BaseFragment<PodcastActionListener> implements EpisodesContract.View {
    private EpisodesPresenter presenter;

    private int backgroundRes;

    private boolean isFemale;

    private DisplayMetrics metrics;
    private BackgroundManager backgroundManager;

    /**
     * Items per row; populateRows closes a row after every fifth episode.
     */
    private final int columns = 5;
    String TAG = EpisodesFragment.class.getSimpleName();
    /**
     * Card colours handed to each EpisodePresenter made in populateRows; they start as white and
     * the preference colour, and a palette change only shows after the next populateRows.
     */
    private int swatchRgb = Color.WHITE;
    private Podcast podcast;

    private int primaryColor;

    public static EpisodesFragment newInstance(String podcastId) {
        Bundle arguments = new Bundle();
        arguments.putString("podcast", podcastId);
        EpisodesFragment fragment = new EpisodesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Rebuilds the whole adapter on each call. Sorts the given list in place by Episode's natural
     * order, then fills rows of five: with 12 episodes, i = 4 and i = 9 close rows headed 0 and 1,
     * and the last two go into row 2 after the loop. An empty list gives an empty adapter.
     */
    private void populateRows(List<Episode> episodes) {
        ArrayObjectAdapter rows = new ArrayObjectAdapter(new ListRowPresenter());
        ArrayObjectAdapter row = new ArrayObjectAdapter(new EpisodePresenter(primaryColor, swatchRgb));

        int count = 0;
        int index = 0;
        int total = episodes.size();
        SectionHeader header = new SectionHeader(count, "", false);
        Collections.sort(episodes);

        // episodes are laid out in rows of "columns" items
        for (int i = 0; i < total; i++) {
            row.add(count, episodes.get(i));
            count++;

            // With five columns this holds at i = 4, 9, 14 and so on, the last slot of each row.
            if (i % columns == (columns - 1) || i == columns - 1) {
                index += 1;
                rows.add(new ListRow(header, row));

                header = new SectionHeader(index, "", false);
                row = new ArrayObjectAdapter(new EpisodePresenter(primaryColor, swatchRgb));
                count = 0;
            }
        }

        // Adds the last, partly filled row; when the total is a multiple of five, count is 0 here
        // and no empty row is added.
        if (count > 0) {
            rows.add(new ListRow(header, row));
        }

        setAdapter(rows);
    }

    private void showLoading(boolean showProgress) {
        getListener().onToggle(showProgress);
    }

    /**
     * Episode card clicks go to the host's onEpisodeAction, which in PodcastDetailScreen opens
     * EpisodeGuideScreen; other item types are ignored.
     */
    private void bindItemListeners() {
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item instanceof Episode) {
                    Episode episode = (Episode) item;
                    getListener().onEpisodeAction(episode, false);
                }
            }
        });
    }

    /**
     * Sets the title only when the podcast was found and its title is not empty. Disabling headers
     * hides the side header panel so the rows fill the screen.
     */
    private void setupHeader() {
        if (podcast != null) {
            if (!TextUtils.isEmpty(podcast.getTitle())) {
                setTitle(podcast.getTitle());
            }
        }

        setHeadersState(BrowseFragment.HEADERS_DISABLED);
    }

    private void setupBackground() {
        backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        backgroundManager.setDrawable(getResources().getDrawable(backgroundRes));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PreferenceStore preferenceStore = new PreferenceStore(getActivity());
        isFemale = preferenceStore.readBoolean("female");

        // backgroundRes also serves as Glide's error image in loadBackgroundImage.
        backgroundRes = isFemale
                ? R.drawable.female
                : R.drawable.male;

        primaryColor = getResources().getColor(isFemale ? R.color.palette_female3 : R.color.palette_male3);

        presenter = new EpisodesPresenter(Injector.getEpisodesRepository(),
                Injector.getSessionProvider());

        if (getArguments() != null) {
            String podcastId = getArguments().getString("podcast");
            podcast = PodcastRepository.getInstance().findPodcast(podcastId);
        }

        // Must come before loadBackgroundImage below, which sizes its bitmap request from metrics
        // and draws through backgroundManager; the preference drawable shows until the artwork
        // arrives.
        setupBackground();
        setupHeader();
        bindItemListeners();

        // Without a podcast, no artwork loads and no episodes are fetched, here or in onResume.
        if (podcast != null) {
            loadBackgroundImage(podcast.getIconLarge());
        }
    }

    /**
     * Needs podcast to be non-null; called after palette generation, after a failed artwork load,
     * and by PodcastDetailScreen when the user picks retry.
     */
    public void reloadEpisodes() {
        presenter.fetchEpisodes(podcast.getId(), false);
    }

    // loads the podcast artwork as background and tints the episode cards from its palette
    protected void loadBackgroundImage(String url) {
        int width = metrics.widthPixels;
        int height =  metrics.heightPixels;

        Glide.with(getActivity())
                .load(url)
                .asBitmap()
                .fitCenter()
                .error(backgroundRes)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target,
                                     boolean isFirstResource) {
                        // A failed artwork load still fetches episodes, so the grid appears in the
                        // default colours; returning false leaves Glide's own failure handling in
                        // place.
                        reloadEpisodes();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                     boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The load finishes asynchronously, so the background and palette are
                        // skipped once the fragment is detached.
                        if (!isDetached()) {
                            backgroundManager.setBitmap(resource);
                            // Generates a palette of at most six colours off the main thread;
                            // episodes are fetched again only after the colours are chosen.
                            Palette.from(resource).maximumColorCount(6).generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    // Resets to white so a palette with no suitable swatch does
                                    // not keep an earlier colour; primaryColor then keeps its
                                    // previous value.
                                    swatchRgb = Color.WHITE;
                                    if (palette != null) {
                                        Palette.Swatch swatch = ThemeHelper.findSwatch(1, palette);
                                        if (swatch != null) {
                                            swatchRgb = swatch.getRgb();
                                            primaryColor = swatch.getBodyTextColor();
                                        }
                                    }

                                    reloadEpisodes();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so returning from the episode guide refreshes the list; with
        // the palette callback, the first show can fetch episodes twice.
        if (podcast != null) {
            presenter.fetchEpisodes(podcast.getId(), false);
        }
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
    public void showEpisodes(List<Episode> episodes) {
        populateRows(episodes);
    }

    @Override
    public void showEpisodesFailed() {
        // The host turns this into a retry alert.
        getListener().onError(0);
    }

    @Override
    public void showEpisodesProgress(boolean state) {
        showLoading(state);
    }
}
