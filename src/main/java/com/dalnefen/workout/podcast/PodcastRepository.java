/*
 * Holds the app-wide podcast list in one eagerly created instance, searched by id.
 */
package com.dalnefen.workout.podcast;

import android.support.v4.util.ArrayMap;

import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.engine.data.models.Podcast;

import java.util.ArrayList;
import java.util.List;

public class PodcastRepository {

    private static PodcastRepository INSTANCE = new PodcastRepository();

    public static PodcastRepository getInstance() {
        return INSTANCE;
    }

    private List<Podcast> podcasts = new ArrayList<>();
    private ArrayMap<String, List<Episode>> episodesByPodcast = new ArrayMap<>();

    private PodcastRepository() {

    }

    /**
     * Linear search matching each podcast id, turned into a string, against the given id; returns
     * null when nothing matches.
     */
    public Podcast findPodcast(String id) {
        for(Podcast podcast : podcasts){
            if (String.valueOf(podcast.getId()).equals(id)){
                return podcast;
            }
        }
        return null;
    }

    public void setPodcasts(List<Podcast> podcasts) {
        // Keeps the given list itself, not a copy.
        this.podcasts = podcasts;
    }
}
