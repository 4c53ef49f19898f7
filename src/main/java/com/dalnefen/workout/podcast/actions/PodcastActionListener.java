/*
 * Declares the callbacks a hosting screen implements so the podcast list and detail fragments can
 * hand it episode actions, podcast selections and numeric error codes.
 */
package com.dalnefen.workout.podcast.actions;

import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.workout.ui.listeners.ToggleListener;

public interface PodcastActionListener extends ToggleListener {

    void onEpisodeAction(Episode episode, boolean inPane);

    void onPodcastAction(Podcast podcast, boolean inPane);

    void onError(int msg);

}
