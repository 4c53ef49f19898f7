package com.quadatia.download;

/**
 * A Callback that delivers back download progress updates.
 */
public interface ProgressListener {

    /**
     * Called with the current progress value of a download.
     */
    void onProgress(long seconds);
}
