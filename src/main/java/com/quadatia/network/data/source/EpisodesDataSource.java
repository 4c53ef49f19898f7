/*
 * Contract for reading and storing episode lists keyed by podcast id, with reads returned as an
 * Observable.
 */
package com.quadatia.network.data.source;

import com.quadatia.network.models.EpisodeResponseItem;

import rx.Observable;

import java.util.List;

public interface EpisodesDataSource {
    Observable<List<EpisodeResponseItem>> getEpisodes(long podcastId);

    void saveEpisodes(long podcastId, List<EpisodeResponseItem> episodes);
}
