/*
 * Commands for driving music playback: load, play, pause, stop, seek, volume, player type and
 * republishing progress.
 */
package com.quadatia.music;

/**
 * Main interface for playing music
 */
public interface MusicControls {

    void seek(int percent);

    void playFile(MusicService.MusicFile file);

    void play();

    void setVolume(int percent);

    void pause();

    void setPlayerType(int type);

    void stop();

    void publishInfo();
}
