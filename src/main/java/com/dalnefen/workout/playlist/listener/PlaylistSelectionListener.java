/*
 * Callbacks a host screen implements so playlist fragments can report a chosen playlist or audio
 * file, checks and toggles.
 */
package com.dalnefen.workout.playlist.listener;

import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.workout.ui.listeners.ToggleListener;

public interface PlaylistSelectionListener
        extends PlaylistToggleListener, ToggleListener {
    void onPlaylistSelected(Playlist playlist);
    void onAudioSelected(AudioFile audio);
}
