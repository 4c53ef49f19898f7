/*
 * Keeps episode lists in memory, one per podcast id, in a map held by a single shared instance.
 */
package com.quadatia.network.data.source;

import android.support.annotation.Nullable;

import com.quadatia.network.models.EpisodeResponseItem;

import rx.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpisodesLocalDataSource implements EpisodesDataSource {

    @Nullable
    private static EpisodesLocalDataSource INSTANCE = null;

    /**
     * Stores the saved list itself rather than a copy, so later changes to that list show through
     * in reads.
     */
    private Map<Long, List<EpisodeResponseItem>> items = new HashMap<>();

    // Prevent direct instantiation.
    private EpisodesLocalDataSource() {
    }

    public static EpisodesLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EpisodesLocalDataSource();
        }
        return INSTANCE;
    }

    @Override
    public Observable<List<EpisodeResponseItem>> getEpisodes(long podcastId) {
        List<EpisodeResponseItem> episodes = items.get(podcastId);

        // A missing or empty list yields an empty observable that completes without emitting, so a
        // caller chaining sources can move on to the next one.
        if (episodes != null && episodes.size() > 0) {
            return Observable.just(episodes);
        }

        return Observable.empty();
    }

    @Override
    public void saveEpisodes(long podcastId, List<EpisodeResponseItem> episodes) {
        // Replaces any list saved earlier for the same id; a null list stored here is treated as
        // absent by getEpisodes.
        items.put(podcastId, episodes);
    }
}
