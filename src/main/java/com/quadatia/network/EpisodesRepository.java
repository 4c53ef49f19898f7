/*
 * Serves episode lists per podcast id from three tiers: an in-memory map, a local data source and
 * a remote one. While the cache is clean, getEpisodes returns the map entry if there is one.
 * Otherwise it reads local and falls back to remote, or goes straight to remote after
 * refreshEpisodes. Results are stored in the map as they pass, and a remote result is also saved
 * to the local source and clears the dirty flag. getInstance creates one shared instance lazily.
 */
package com.quadatia.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.quadatia.network.data.source.EpisodesDataSource;
import com.quadatia.network.models.EpisodeResponseItem;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class EpisodesRepository implements EpisodesDataSource {

    @Nullable
    private static EpisodesRepository INSTANCE = null;

    @NonNull
    private final EpisodesDataSource episodesRemoteDatasource;

    @NonNull
    private final EpisodesDataSource episodesLocalDatasource;

    /**
     * Package-visible and nullable, so getEpisodes and saveEpisodes recreate it when it is null
     * before writing.
     */
    @Nullable
    @VisibleForTesting
    Map<Long, List<EpisodeResponseItem>> cachedEpisodes = new HashMap<>();

    /**
     * While true, getEpisodes skips the map and the local source; only a remote emission resets
     * it.
     */
    @VisibleForTesting
    boolean cacheIsDirty = false;

    private EpisodesRepository(EpisodesDataSource episodesLocalDatasource, EpisodesDataSource episodesRemoteDatasource) {
        this.episodesLocalDatasource = episodesLocalDatasource;
        this.episodesRemoteDatasource = episodesRemoteDatasource;
    }

    private List<EpisodeResponseItem> getEpisodesFromId(long podcastId) {
        // An empty map gives null for any id, just like a missing key, which sends getEpisodes on
        // to the data sources.
        if (cachedEpisodes != null && cachedEpisodes.size() != 0) {
            return cachedEpisodes.get(podcastId);
        }
        return null;
    }

    @NonNull
    private Observable<List<EpisodeResponseItem>> getEpisodesWithIdFromLocalRepository(@NonNull final long podcastId) {
        return episodesLocalDatasource.getEpisodes(podcastId).doOnNext(
                new Action1<List<EpisodeResponseItem>>() {
                    @Override
                    public void call(List<EpisodeResponseItem> episodes) {
                        Log.d("FilesRepository", "call() called with: episodes = [" + episodes + "]");
                        // A local result is stored in the map but leaves the dirty flag as it is.
                        EpisodesRepository.this.cachedEpisodes.put(podcastId, episodes);
                    }
                });
    }

    @NonNull
    private Observable<List<EpisodeResponseItem>> getEpisodesWithIdFromRemoteRepository(@NonNull final long podcastId) {
        return episodesRemoteDatasource.getEpisodes(podcastId).doOnNext(
                new Action1<List<EpisodeResponseItem>>() {
                    @Override
                    public void call(List<EpisodeResponseItem> episodes) {
                        Log.d("FilesRepository", "call() called with: episodes = [" + episodes + "]");
                        EpisodesRepository.this.episodesLocalDatasource.saveEpisodes(podcastId, episodes);
                        EpisodesRepository.this.cachedEpisodes.put(podcastId, episodes);
                        EpisodesRepository.this.cacheIsDirty = false;
                    }
                });
    }

    /**
     * The arguments count only on the first call, and later calls return the existing instance;
     * the constructor takes local first, so they are passed in swapped order.
     */
    public static EpisodesRepository getInstance(@NonNull EpisodesDataSource episodesRemoteDatasource,
                                                 @NonNull EpisodesDataSource episodesLocalDatasource) {
        if (INSTANCE == null) {
            INSTANCE = new EpisodesRepository(episodesLocalDatasource, episodesRemoteDatasource);
        }
        return INSTANCE;
    }


    @Override
    public Observable<List<EpisodeResponseItem>> getEpisodes(final long podcastId) {
        List<EpisodeResponseItem> cachedEpisodes = cacheIsDirty ? null : getEpisodesFromId(podcastId);
        if (cachedEpisodes != null) {
            return Observable.just(cachedEpisodes);
        }
        if (this.cachedEpisodes == null) {
            this.cachedEpisodes = new HashMap<>();
        }
        // concat subscribes to remote only if local completes without emitting, and take(1) keeps
        // the first list, so a local hit never subscribes to remote. For example, for id 7 with an
        // empty map: if local emits a list, it is cached and returned; if local completes empty,
        // remote's list is cached, saved locally and returned.
        return (cacheIsDirty
                ? getEpisodesWithIdFromRemoteRepository(podcastId)
                : Observable.concat(getEpisodesWithIdFromLocalRepository(podcastId), getEpisodesWithIdFromRemoteRepository(podcastId)).take(1))
                .map(new Func1<List<EpisodeResponseItem>, List<EpisodeResponseItem>>() {
                    @Override
                    public List<EpisodeResponseItem> call(List<EpisodeResponseItem> episodeResponseItems) {
                        // A source that emits null becomes an error here instead of an empty
                        // result.
                        if (episodeResponseItems == null) {
                            Log.d("FilesRepository", "call() called with: episodeResponseItems = [" + episodeResponseItems + "]");
                            throw new NoSuchElementException("no episodes found with podcastId: " + podcastId);
                        }
                        return episodeResponseItems;
                    }
                });
    }

    /**
     * Sets the flag; the next getEpisodes call bypasses the memory and local data and loads from remote.
     */
    public void refreshEpisodes() {
        cacheIsDirty = true;
    }

    @Override
    public void saveEpisodes(long podcastId, List<EpisodeResponseItem> episodes) {
        episodesLocalDatasource.saveEpisodes(podcastId, episodes);
        episodesRemoteDatasource.saveEpisodes(podcastId, episodes);
        if (cachedEpisodes == null) {
            cachedEpisodes = new HashMap<>();
        }
        cachedEpisodes.put(podcastId, episodes);
    }

}
