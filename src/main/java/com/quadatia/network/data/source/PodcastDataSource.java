/*
 * Contract for reading and storing the full podcast list, used by the repository and by its local
 * and remote sources.
 */
package com.quadatia.network.data.source;

import com.quadatia.network.models.PodcastResponseItem;

import rx.Observable;

import java.util.List;

public interface PodcastDataSource {
    Observable<List<PodcastResponseItem>> getPodcasts();

    void savePodcasts(List<PodcastResponseItem> podcasts);
}
