package com.quadatia.download;

import mbanje.kurt.base.BaseListener;

/**
 * Callbacks for download state updates.
 */

public interface DownloadStateListener extends BaseListener {

    void onInfo(DownloadInfo info);

    /**
     * Final info delivered when the download stops.
     */
    void onStopInfo(DownloadInfo info);
}
