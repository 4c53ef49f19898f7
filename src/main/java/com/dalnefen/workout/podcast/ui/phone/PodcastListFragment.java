/*
 * Lists the podcasts in sorted order and forwards a tapped podcast to the host screen through the
 * PodcastActionListener contract. onViewCreated builds the list, the adapter and a
 * PodcastsPresenter. onStart attaches the presenter, onResume asks it for podcasts and onStop
 * detaches it. The presenter reports through showPodcasts and showPodcastsProgress, which refill
 * the shared list and swap the spinner and the list.
 */
package com.dalnefen.workout.podcast.ui.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.theme.view.DividerItemDecoration;
import com.dalnefen.workout.Injector;
import com.dalnefen.workout.OnViewClickListener;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.podcast.PodcastAdapter;
import com.dalnefen.workout.podcast.actions.PodcastActionListener;
import com.dalnefen.workout.ui.base.ContractFragment;
import com.quadatia.network.PodcastsContract;
import com.quadatia.network.PodcastsPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PodcastListFragment extends ContractFragment<PodcastActionListener>
        implements OnViewClickListener, PodcastsContract.View {

    private PodcastsPresenter presenter;

    private RecyclerView recyclerView;
    private PodcastAdapter adapter;
    private View progressView;

    String TAG = PodcastListFragment.class.getSimpleName();

    /**
     * Refilled in place by showPodcasts; positions from adapter clicks index into it, so it must
     * match what the adapter shows.
     */
    private List<Podcast> podcasts = new ArrayList<>();

    private void setProgressVisible(boolean visible) {

        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Passes the position to the adapter's selection, and does nothing while the list is empty;
     * PodcastListScreen calls it with 0.
     */
    public void scrollToPosition(int position) {
        if (adapter.getItemCount() > 0) {
            adapter.setSelectedPosition(position);
        }
    }

    @Override
    public void onItemClick(View view, int pos) {

        Podcast podcast = podcasts.get(pos);

        // false asks the host for the non-pane path, which opens PodcastDetailScreen on a
        // single-pane layout and fills the detail container on a two-pane layout.
        getContract().onPodcastAction(podcast, false);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.recycler_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_items);

        progressView = view.findViewById(R.id.recycler_progress);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources()));

        adapter = new PodcastAdapter(activity, podcasts, this);

        recyclerView.setAdapter(adapter);

        // Built here so it exists before onStart attaches it and onResume fetches.
        presenter = new PodcastsPresenter(Injector.getPodcastsRepository(),
                Injector.getSessionProvider());
    }

    @Override
    public void showPodcasts(List<Podcast> items) {
        podcasts.clear();
        podcasts.addAll(items);
        // Sorted by Podcast's natural ordering, so the shown order does not depend on the order in
        // which the presenter delivers items.
        Collections.sort(podcasts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPodcastsFailed() {

    }

    @Override
    public void showPodcastsProgress(boolean show) {
        setProgressVisible(show);
    }
}
