/*
 * Shows the podcast catalogue as a TV browse grid and changes the full-screen background to the
 * artwork of whichever podcast has focus. Setup in onActivityCreated picks a fallback image from
 * the stored "female" preference, a random default background and a PodcastsPresenter. The
 * presenter is attached between onStart and onStop and asked for podcasts on every resume; the
 * results are stored in PodcastRepository, where the detail and guide screens look podcasts up by
 * id, and are then laid out in rows of five. Failures and progress go to the host's
 * PodcastActionListener.
 */
package com.dalnefen.workout.podcast.ui.tv;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.workout.Injector;
import com.dalnefen.workout.menu.SectionHeader;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.podcast.PodcastPresenter;
import com.dalnefen.workout.podcast.PodcastRepository;
import com.dalnefen.workout.podcast.actions.PodcastActionListener;
import com.dalnefen.workout.ui.base.BaseFragment;
import com.dalnefen.workout.util.DateUtils;
import com.quadatia.network.PodcastsContract;
import com.quadatia.network.PodcastsPresenter;

import java.util.List;

public class PodcastsFragment extends BaseFragment<PodcastActionListener> implements PodcastsContract.View {
    /**
     * Error image for artwork loads, chosen by the preference; separate from the random default in
     * backgroundResIds.
     */
    private int backgroundRes;
    private PodcastsPresenter presenter;
    private boolean isFemale;
    private DisplayMetrics metrics;
    private BackgroundManager backgroundManager;

    private final int columns = 5;
    String TAG = PodcastsFragment.class.getSimpleName();

    /**
     * Default backgrounds; the chosen one shows until a podcast gets focus.
     */
    private int[] backgroundResIds = new int[]{
            R.drawable.music_by_hallucination_walker,
            R.drawable.music_grunge,
    };

    private int randomIndex;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PreferenceStore preferenceStore = new PreferenceStore(getActivity());
        isFemale = preferenceStore.readBoolean("female");

        backgroundRes = isFemale
                ? R.drawable.female
                : R.drawable.male;

        // picks one of the default backgrounds at random
        randomIndex = DateUtils.randomBetween(0, (backgroundResIds.length - 1));

        presenter = new PodcastsPresenter(Injector.getPodcastsRepository(),
                Injector.getSessionProvider());

        // setupBackground must run before any selection, since loadBackgroundImage reads metrics
        // and backgroundManager.
        setupBackground();
        setupHeader();
        bindItemListeners();
    }

    /**
     * Same row layout as EpisodesFragment but without sorting, so podcasts keep the presenter's
     * order: 7 podcasts give a row of five headed 0 and a row of two headed 1. An empty list gives
     * an empty adapter.
     */
    private void populateRows(List<Podcast> podcasts) {
        ArrayObjectAdapter rows = new ArrayObjectAdapter(new ListRowPresenter());
        ArrayObjectAdapter row = new ArrayObjectAdapter(new PodcastPresenter());

        int count = 0;
        int index = 0;
        SectionHeader header = new SectionHeader(count, "", false);

        // podcasts are laid out in rows of "columns" items
        for (int i = 0; i < podcasts.size(); i++) {
            row.add(count, podcasts.get(i));
            count++;

            // With five columns this holds at i = 4, 9, 14 and so on.
            if (i % columns == (columns - 1) || i == columns - 1) {
                index += 1;
                rows.add(new ListRow(header, row));

                header = new SectionHeader(index, "", false);
                row = new ArrayObjectAdapter(new PodcastPresenter());
                count = 0;
            }
        }

        // Adds the trailing partial row; skipped when the count is a multiple of five.
        if (count > 0) {
            rows.add(new ListRow(header, row));
        }

        setAdapter(rows);
    }

    private void bindItemListeners() {
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item instanceof Podcast) {
                    Podcast podcast = (Podcast) item;
                    getListener().onPodcastAction(podcast, false);
                }
            }
        });

        // Each focus move starts a new artwork load, so the background follows the focused card.
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item instanceof Podcast) {
                    Podcast podcast = (Podcast) item;
                    loadBackgroundImage(podcast.getIconLarge());
                }
            }
        });
    }

    private void setupHeader() {
        setTitle(getString(R.string.playlist_podcast));
        // Hides the side header panel so the rows use the full width.
        setHeadersState(BrowseFragment.HEADERS_DISABLED);
    }

    private void setupBackground() {
        backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());

        metrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // ContextCompat.getDrawable loads the chosen default the same way on all API levels.
        backgroundManager.setDrawable(ContextCompat.getDrawable(getActivity(), backgroundResIds[randomIndex]));
    }

    /**
     * Called by PodcastListScreen when the user picks retry on the error alert.
     */
    public void reloadPodcasts() {
        presenter.fetchPodcasts(false);
    }

    protected void loadBackgroundImage(String url) {
        int width = metrics.widthPixels;
        int height =  metrics.heightPixels;

        Glide.with(getActivity())
                .load(url)
                .asBitmap()
                .fitCenter()
                .error(backgroundRes)
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        backgroundManager.setBitmap(resource);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so the list refreshes when the user comes back from a detail
        // screen.
        presenter.fetchPodcasts(false);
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
    public void showPodcasts(List<Podcast> podcasts) {
        // Stored before the rows are built, so the repository already holds every listed podcast
        // when a click opens a screen that resolves it by id.
        PodcastRepository.getInstance().setPodcasts(podcasts);
        populateRows(podcasts);
    }

    @Override
    public void showPodcastsFailed() {
        getListener().onError(0);
    }

    @Override
    public void showPodcastsProgress(boolean state) {
        // Progress goes straight to the host, which shows or removes its spinner.
        getListener().onToggle(state);
    }
}
