/*
 * Loads the podcast list from PodcastsRepository and reports it to an attached view. fetchPodcasts
 * shows progress and may mark the repository for refresh. It then subscribes on the IO scheduler,
 * with results delivered on the main scheduler. Each response item is turned into a Podcast, and
 * every view call checks isViewAttached, so results that arrive after detach are dropped.
 */
package com.quadatia.network;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.mvp.BasePresenter;
import com.dalnefen.mvp.scheduler.SchedulerProvider;
import com.quadatia.network.models.PodcastResponseItem;

import rx.Observer;

import java.util.ArrayList;
import java.util.List;

public class PodcastsPresenter extends BasePresenter<PodcastsContract.View> {

    @NonNull
    private final PodcastsRepository podcastsRepository;

    @NonNull
    private final SchedulerProvider schedulerProvider;

    public PodcastsPresenter(@NonNull PodcastsRepository podcastsRepository, @NonNull SchedulerProvider schedulerProvider) {
        this.podcastsRepository = podcastsRepository;
        this.schedulerProvider = schedulerProvider;
    }

    public void fetchPodcasts(boolean refresh) {
        // A fetch still running is dropped, so the view hears from the latest one only.
        clearSubscriptions();
        if (isViewAttached()) {
            getView().showPodcastsProgress(true);
        }
        // Called before getPodcasts builds the Observable, so any refresh state it sets is already
        // in place for this fetch.
        if (refresh) {
            podcastsRepository.refreshPodcasts();
        }
        addSubscription(podcastsRepository.getPodcasts()
                .subscribeOn(schedulerProvider.ioThread())
                .observeOn(schedulerProvider.mainThread())
                .map(new rx.functions.Func1<List<PodcastResponseItem>, List<Podcast>>() {
                    @Override
                    public List<Podcast> call(List<PodcastResponseItem> podcastResponseItems) {
                        List<Podcast> podcasts = new ArrayList<>();
                        for (PodcastResponseItem podcastResponseItem : podcastResponseItems) {
                            podcasts.add(podcastResponseItem.toPodcast());
                        }
                        return podcasts;
                    }
                })
                .subscribe(new Observer<List<Podcast>>() {
                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            getView().showPodcastsProgress(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the repository or from toPodcast both arrive here; progress
                        // is hidden before the failure is shown.
                        Log.e(PodcastsPresenter.class.getSimpleName(), "onError: ", e);
                        if (isViewAttached()) {
                            getView().showPodcastsProgress(false);
                            getView().showPodcastsFailed();
                        }
                    }

                    @Override
                    public void onNext(List<Podcast> podcasts) {
                        if (isViewAttached()) {
                            getView().showPodcasts(podcasts);
                        }
                    }

                }));
    }
}
