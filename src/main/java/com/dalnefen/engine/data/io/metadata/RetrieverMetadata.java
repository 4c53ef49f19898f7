/*
 * Reads media metadata through Android's MediaMetadataRetriever. Any exception from the
 * constructor or setDataSource is ignored. Each getter falls back to a default only when retriever
 * is null. Otherwise it returns what extractMetadata gives, which can be null for a missing key.
 */
package com.dalnefen.engine.data.io.metadata;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

public class RetrieverMetadata extends MediaInfoReader {
    MediaMetadataRetriever retriever;
    public RetrieverMetadata( File file){
        super(file);
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());

        } catch (Exception ex){

        }
    }

    @Override
    public String getTitle() {
        if(retriever == null) return "";
        // Can return null when the file has no title entry.
        return  retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
    }

    @Override
    public String getArtist() {
        if(retriever == null) return "";
        String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        // An empty artist returns the album artist straight away, even when that is also empty or
        // null.
        if(TextUtils.isEmpty(artist)) {
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
        }
        if(TextUtils.isEmpty(artist) && TextUtils.isEmpty(getTitle())){
            artist = "Unknown";
        }

        return artist;
    }

    @Override
    public String getAlbum() {
        if(retriever == null) return "";
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
    }

    @Override
    public long getDuration() {
        if(retriever == null) return 0;
        long duration = 0;
        String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // The value is a millisecond string. Long.parseLong throws on null or on non-numeric
            // text, and the result then stays 0.
            duration = Long.parseLong(dur);
        } catch (Exception ex){ }

        return duration;
    }

    @Override
    public int getTrackNumber() {
        if(retriever == null) return 0;
        String trackNumber = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
        int track = 0;
        if(!TextUtils.isEmpty(trackNumber)){
            try {
                // "7/10" gives 7. Only NumberFormatException is caught, which also covers text
                // such as "x/10".
                track = Integer.parseInt(trackNumber.split("/")[0]);
            } catch (NumberFormatException ex){ }
        }
        return track;
    }

    @Override
    public byte[] getArtwork() {
        if(retriever == null) return null;
        // Embedded picture bytes, or null when the file has none.
        return retriever.getEmbeddedPicture();
    }
}
