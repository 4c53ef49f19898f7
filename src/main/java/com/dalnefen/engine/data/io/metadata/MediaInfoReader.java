package com.dalnefen.engine.data.io.metadata;

import java.io.File;

/**
 * Reads the tags of one audio file; subclasses choose how.
 */
public abstract class MediaInfoReader {

    /**
     * The one file that every getter reads; it is fixed for the reader's life.
     */
    protected final File file;

    public MediaInfoReader(File file) {
        this.file = file;
    }

    public abstract String getTitle();

    public abstract String getArtist();

    public abstract String getAlbum();

    public abstract long getDuration();

    public abstract int getTrackNumber();

    public abstract byte[] getArtwork();
}
