/*
 * Single, eagerly created holder of playlist entries. getPlaylists builds a fresh list of each
 * entry's playlist in entry order, so adding to or removing from the result leaves the store's
 * entries unchanged.
 */
package com.dalnefen.engine.data.io.playlists;

import com.dalnefen.engine.data.models.Playlist;

import java.util.ArrayList;
import java.util.List;

public class PlaylistStore {

    private static PlaylistStore instance = new PlaylistStore();

    private PlaylistStore(){

    }

    public static PlaylistStore getInstance(){
        return  instance;
    }

    private List<PlaylistEntry> entries = new ArrayList<>();
    public List<Playlist> getPlaylists(){
        List<Playlist> playlists = new ArrayList<>();
        for(PlaylistEntry entry:entries){
            playlists.add(entry.playlist);
        }
        return playlists;
    }


}
