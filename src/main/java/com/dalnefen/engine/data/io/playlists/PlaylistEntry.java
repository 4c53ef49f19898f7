/*
 * Pairs one playlist with its tracks. tracks starts as an empty list and is never null after
 * construction, while playlist starts null until a caller sets it.
 */
package com.dalnefen.engine.data.io.playlists;

import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.Playlist;

import java.util.ArrayList;
import java.util.List;

public class PlaylistEntry {
    String tag = PlaylistEntry.class.getSimpleName();
    public Playlist playlist;
    public List<AudioFile> tracks;
    public PlaylistEntry(){
        tracks = new ArrayList<>();
    }
}
