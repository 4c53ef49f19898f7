package com.quadatia.network.models;

import android.support.annotation.Keep;

/**
 * One downloadable file as returned by the server for a format, such as the "hd" or "sd" video
 * pack; fields keep the server's names so they map directly when deserialized.
 */
@Keep
public class FileResponseItem {

    private String format;
    private String url;

    /**
     * The address this format's file is downloaded from, exactly as the server sent it.
     */
    public String getUrl() {
        return url;
    }
}
