/*
 * Holds the podcast list in memory in a single shared instance, for use as a local source.
 */
package com.quadatia.network.data.source;

import android.support.annotation.Nullable;

import com.quadatia.network.models.PodcastResponseItem;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

public class PodcastsLocalDataSource implements PodcastDataSource {
    @Nullable
    private static PodcastsLocalDataSource INSTANCE = null;

    private List<PodcastResponseItem> items = new ArrayList<>();

    // Prevent direct instantiation.
    private PodcastsLocalDataSource() {
    }

    public static PodcastsLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PodcastsLocalDataSource();
        }
        return INSTANCE;
    }

    @Override
    public Observable<List<PodcastResponseItem>> getPodcasts() {
        // An empty list gives an empty observable, which lets the repository's concat fall through
        // to the remote source.
        if (items != null && items.size() > 0) {
            return Observable.just(items);
        }
        return Observable.empty();
    }

    @Override
    public void savePodcasts(List<PodcastResponseItem> podcasts) {
        // Copies the incoming list, so later changes to the caller's list do not change what is
        // stored.
        items = new ArrayList<>(podcasts);
    }
}
