/*
 * Declares what an episodes screen must do: show a list, report failure and toggle a progress
 * indicator.
 */
package com.quadatia.network;

import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.mvp.MvpView;

import java.util.List;

public interface EpisodesContract {
    interface View extends MvpView {
        void showEpisodes(List<Episode> episodes);
        void showEpisodesFailed();
        void showEpisodesProgress(boolean show);
    }
}
