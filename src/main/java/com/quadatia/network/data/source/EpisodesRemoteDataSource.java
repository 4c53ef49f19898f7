/*
 * Fetches episode lists for a podcast id through NetworkService; saving is a no-op, so this source
 * is only read.
 */
package com.quadatia.network.data.source;

import android.support.annotation.Nullable;

import com.quadatia.network.NetworkService;
import com.quadatia.network.models.EpisodeResponseItem;

import rx.Observable;

import java.util.List;

public class EpisodesRemoteDataSource implements EpisodesDataSource {
    @Nullable
    private static EpisodesRemoteDataSource INSTANCE = null;

    private NetworkService service;

    private EpisodesRemoteDataSource(NetworkService service) {
        this.service = service;
    }

    public static EpisodesRemoteDataSource getInstance(NetworkService service) {
        if (INSTANCE == null) {
            INSTANCE = new EpisodesRemoteDataSource(service);
        }
        return INSTANCE;
    }

    /**
     * Returns the service observable unchanged, so errors and threading come from the service
     * call.
     */
    @Override
    public Observable<List<EpisodeResponseItem>> getEpisodes(long podcastId) {
        return service.episodes(podcastId);
    }

    /**
     * Does nothing; the episodes passed here are dropped.
     */
    @Override
    public void saveEpisodes(long podcastId, List<EpisodeResponseItem> episodes) {

    }
}
