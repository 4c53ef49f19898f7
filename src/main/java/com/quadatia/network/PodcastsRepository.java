/*
 * Serves the podcast list from an in-memory copy, falling back to a local source and then a remote
 * one. getPodcasts returns the copy when it is non-empty and not marked dirty. Otherwise it chains
 * the local and remote sources, and each list they emit replaces the copy; remote lists are also
 * written to the local source. refreshPodcasts marks the copy dirty so the next getPodcasts call
 * goes straight to the remote source. One shared instance is kept, built from the sources given on
 * the first getInstance call.
 */
package com.quadatia.network;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.quadatia.network.data.source.PodcastDataSource;
import com.quadatia.network.models.PodcastResponseItem;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class PodcastsRepository implements PodcastDataSource {

    /**
     * Set on the first getInstance call and returned unchanged by every later call.
     */
    @Nullable
    private static PodcastsRepository INSTANCE = null;

    private final PodcastDataSource podcastsRemoteDatasource;
    private final PodcastDataSource podcastsLocalDatasource;

    /**
     * Copy of the last list read or saved; getPodcastFromCache treats an empty list the same as no
     * cache.
     */
    @Nullable
    @VisibleForTesting
    List<PodcastResponseItem> cachedPodcasts = new ArrayList<>();

    /**
     * Set by refreshPodcasts and cleared only when the remote source emits a list, so a local read
     * never clears it.
     */
    @VisibleForTesting
    boolean cacheIsDirty = false;

    // Prevent direct instantiation.
    private PodcastsRepository(PodcastDataSource podcastsLocalDatasource, PodcastDataSource podcastsRemoteDatasource) {
        this.podcastsLocalDatasource = podcastsLocalDatasource;
        this.podcastsRemoteDatasource = podcastsRemoteDatasource;
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @return the {@link PodcastsRepository} instance
     */
    public static PodcastsRepository getInstance(PodcastDataSource remoteDataSource,
                                                 PodcastDataSource localDataSource) {
        // Arguments passed after the first call are ignored. This method takes remote then local,
        // the reverse of the constructor's order, and swaps them when it calls the constructor.
        if (INSTANCE == null) {
            INSTANCE = new PodcastsRepository(localDataSource, remoteDataSource);
        }
        return INSTANCE;
    }

    /**
     * Returns null for both a null and an empty cache, so getPodcasts treats either one as a miss.
     */
    private List<PodcastResponseItem> getPodcastFromCache() {
        if (cachedPodcasts != null && cachedPodcasts.size() != 0) {
            return cachedPodcasts;
        }
        return null;
    }

    /**
     * Every list the local source emits replaces the contents of the cache.
     */
    private Observable<List<PodcastResponseItem>> getPodcastsFromLocalRepository() {
        return podcastsLocalDatasource
                .getPodcasts()
                .doOnNext(new Action1<List<PodcastResponseItem>>() {
                    @Override
                    public void call(List<PodcastResponseItem> items) {
                        cachedPodcasts = new ArrayList<>(items);
                    }
                });
    }

    /**
     * Each remote result is written to the local source before it replaces the cache, so a
     * later local read can serve it.
     */
    private Observable<List<PodcastResponseItem>> getPodcastsFromRemoteRepository() {
        return podcastsRemoteDatasource
                .getPodcasts()
                .doOnNext(new Action1<List<PodcastResponseItem>>() {
                    @Override
                    public void call(List<PodcastResponseItem> items) {
                        podcastsLocalDatasource.savePodcasts(items);
                        cachedPodcasts = new ArrayList<>(items);
                        cacheIsDirty = false;
                    }
                });
    }

    @Override
    public Observable<List<PodcastResponseItem>> getPodcasts() {
        // A dirty flag skips the cache even when the cache holds items.
        List<PodcastResponseItem> podcasts = cacheIsDirty ? null : getPodcastFromCache();
        if (podcasts != null) {
            return Observable.just(podcasts);
        }

        // The doOnNext steps above replace this list; it is created here so the cache is never
        // null.
        if (cachedPodcasts == null) {
            cachedPodcasts = new ArrayList<>();
        }

        Observable<List<PodcastResponseItem>> localPodcasts = getPodcastsFromLocalRepository();
        Observable<List<PodcastResponseItem>> remotePodcasts = getPodcastsFromRemoteRepository();

        // When dirty, only the remote source is used. Otherwise concat subscribes to remote only
        // after local completes, so a local source that completes without emitting falls through
        // to remote. take(1) keeps just the first list, so a local hit never reaches the remote
        // call.
        return (cacheIsDirty ? remotePodcasts : Observable.concat(localPodcasts, remotePodcasts).take(1))
                .map(new Func1<List<PodcastResponseItem>, List<PodcastResponseItem>>() {
                    @Override
                    public List<PodcastResponseItem> call(List<PodcastResponseItem> list) {
                        // A null list becomes a NoSuchElementException, which reaches the
                        // subscriber through onError.
                        if (list == null) {
                            throw new NoSuchElementException("no podcasts found");
                        }
                        return list;
                    }
                });
    }


    /**
     * Takes effect on the next getPodcasts call; nothing is fetched here.
     */
    public void refreshPodcasts() {
        cacheIsDirty = true;
    }

    /**
     * Writes to both sources and replaces the cache but leaves cacheIsDirty as it is, so a pending
     * refresh still goes to remote.
     */
    @Override
    public void savePodcasts(List<PodcastResponseItem> items) {
        podcastsLocalDatasource.savePodcasts(items);
        podcastsRemoteDatasource.savePodcasts(items);
        cachedPodcasts = new ArrayList<>(items);
    }
}
