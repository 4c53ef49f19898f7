/*
 * A single callback that reports a playlist together with a boolean checked flag.
 */
package com.dalnefen.workout.playlist.listener;

import com.dalnefen.engine.data.models.Playlist;

public interface PlaylistToggleListener {
    void onPlaylistChecked(Playlist playlist, boolean checked);
}
