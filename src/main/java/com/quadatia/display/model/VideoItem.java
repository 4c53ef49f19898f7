/*
 * Describes one local video as a playback source, located by folder and file name. It also carries
 * two rep counts, which this class stores but never reads.
 */
package com.quadatia.display.model;

import com.quadatia.player.BasePlayer;

/**
 * One set of an exercise: a local video file and the reps it counts up to.
 */
public class VideoItem implements BasePlayer.PlaybackSource {

    public final int max;
    public final int limit;
    private final String folder;
    private final String fileName;

    public VideoItem(int max, int limit, String folder, String fileName) {
        this.max = max;
        this.limit = limit;
        this.folder = folder;
        this.fileName = fileName;
    }

    /**
     * The four source flags are constants, so the player resolves every VideoItem the same way: a
     * file URI outside the files dir, not remote, not audio-only.
     */
    @Override
    public boolean isFileUri() {
        return true;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public boolean isInFilesDir() {
        return false;
    }

    @Override
    public boolean isAudioOnly() {
        return false;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getFolder() {
        return folder;
    }
}
