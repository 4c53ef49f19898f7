/*
 * Loads one podcast's episodes from EpisodesRepository and reports them to an attached view.
 * fetchEpisodes shows progress and may mark the repository for a remote reload. It then subscribes
 * on the IO scheduler and delivers on the main scheduler. Each response item becomes an Episode
 * before the view sees it, and every view call checks isViewAttached, so results that arrive after
 * detach are dropped.
 */
package com.quadatia.network;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.mvp.BasePresenter;
import com.dalnefen.mvp.scheduler.SchedulerProvider;
import com.quadatia.network.models.EpisodeResponseItem;

import rx.Observer;

import java.util.ArrayList;
import java.util.List;

public class EpisodesPresenter extends BasePresenter<EpisodesContract.View> {

    @NonNull
    private final EpisodesRepository episodesRepository;

    @NonNull
    private final SchedulerProvider schedulerProvider;

    public EpisodesPresenter(@NonNull EpisodesRepository episodesRepository, @NonNull SchedulerProvider schedulerProvider) {
        this.episodesRepository = episodesRepository;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * refresh must be applied before getEpisodes, because the repository reads its dirty flag when
     * getEpisodes is called, not when the Observable is subscribed.
     */
    public void fetchEpisodes(long podcastId, boolean refresh) {
        // A fetch still running is dropped, so the view hears from the latest one only.
        clearSubscriptions();
        if (isViewAttached()) {
            getView().showEpisodesProgress(true);
        }
        if (refresh) {
            episodesRepository.refreshEpisodes();
        }
        addSubscription(episodesRepository.getEpisodes(podcastId)
                .subscribeOn(schedulerProvider.ioThread())
                .observeOn(schedulerProvider.mainThread())
                .map(new rx.functions.Func1<List<EpisodeResponseItem>, List<Episode>>() {
                    @Override
                    public List<Episode> call(List<EpisodeResponseItem> episodeResponseItems) {
                        List<Episode> episodes = new ArrayList<>();
                        for (EpisodeResponseItem episodeResponseItem : episodeResponseItems) {
                            episodes.add(episodeResponseItem.toEpisode());
                        }
                        return episodes;
                    }
                })
                .subscribe(new Observer<List<Episode>>() {
                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            getView().showEpisodesProgress(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Source errors and the NoSuchElementException the repository raises for a
                        // null list both end here; progress is hidden before the failure is shown.
                        Log.e(EpisodesPresenter.class.getSimpleName(), "onError: ", e);
                        if (isViewAttached()) {
                            getView().showEpisodesProgress(false);
                            getView().showEpisodesFailed();
                        }
                    }

                    @Override
                    public void onNext(List<Episode> episodes) {
                        if (isViewAttached()) {
                            getView().showEpisodes(episodes);
                        }
                    }

                }));
    }
}
