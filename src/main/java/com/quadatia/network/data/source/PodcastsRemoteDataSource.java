/*
 * Reads the podcast list from NetworkService; savePodcasts is a no-op, so saves made through the
 * repository reach only the local source.
 */
package com.quadatia.network.data.source;

import android.support.annotation.Nullable;

import com.quadatia.network.NetworkService;
import com.quadatia.network.models.PodcastResponseItem;

import rx.Observable;

import java.util.List;

public class PodcastsRemoteDataSource implements PodcastDataSource {
    @Nullable
    private static PodcastsRemoteDataSource INSTANCE = null;

    private NetworkService service;

    private PodcastsRemoteDataSource(NetworkService service) {
        this.service = service;
    }

    public static PodcastsRemoteDataSource getInstance(NetworkService service) {
        if (INSTANCE == null) {
            INSTANCE = new PodcastsRemoteDataSource(service);
        }
        return INSTANCE;
    }

    /**
     * The service observable is returned unchanged, so its errors reach the repository's
     * subscriber.
     */
    @Override
    public Observable<List<PodcastResponseItem>> getPodcasts() {
        return service.podcasts();
    }

    /**
     * Ignores the list passed in.
     */
    @Override
    public void savePodcasts(List<PodcastResponseItem> podcasts) {

    }
}
