/*
 * Called by DownloadManager2 with a caught exception, or with null.
 */
package com.quadatia.download;

public interface ErrorListener {
    void onError(Exception e);
}
