/*
 * Declares what a podcasts screen must do: show a list, report failure and toggle a progress
 * indicator.
 */
package com.quadatia.network;

import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.mvp.MvpView;

import java.util.List;

public interface PodcastsContract {
    interface View extends MvpView {
        void showPodcasts(List<Podcast> podcasts);
        void showPodcastsFailed();
        void showPodcastsProgress(boolean show);
    }
}
