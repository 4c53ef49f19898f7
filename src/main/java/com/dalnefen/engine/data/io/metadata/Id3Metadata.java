/*
 * Reads MP3 tag data with mp3agic. Any exception while parsing is swallowed, leaving tag null, and
 * every getter then returns an empty string, 0 or null.
 */
package com.dalnefen.engine.data.io.metadata;

import android.text.TextUtils;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;

public class Id3Metadata extends MediaInfoReader{
    private ID3v2 tag;
    private long duration;

    public Id3Metadata( File file){
        super(file);
        try {
            final Mp3File tagReader = new Mp3File(file.getAbsolutePath());
            // The length is read before the tag check, but getDuration still reports 0 for files
            // without an ID3v2 tag.
            this.duration = tagReader.getLengthInMilliseconds();
            if (tagReader.hasId3v2Tag()) {
                this.tag = tagReader.getId3v2Tag();
            }
        } catch (Exception ex){
        }
    }

    @Override
    public String getTitle() {
        if(tag == null) return "";
        String t = tag.getTitle();
        // An empty or null tag title falls back to the file name, e.g. song.mp3.
        return (TextUtils.isEmpty(t)) ? file.getName() :t;
    }

    @Override
    public String getArtist() {
        if(tag == null) return "";
        String a = tag.getArtist();
        if(TextUtils.isEmpty(a)){
            a = tag.getAlbumArtist();
        }
        return a;
    }

    @Override
    public String getAlbum() {
        if(tag == null) return "";
        return tag.getAlbum();
    }

    @Override
    public long getDuration() {
        if(tag == null) return 0;
        return duration;
    }

    @Override
    public int getTrackNumber() {
        if(tag == null) return 0;
        String trackNumber = tag.getTrack();
        int track = 0;
        if(!TextUtils.isEmpty(trackNumber)){
            try {
                // Only the part before a slash is parsed: "3/12" gives 3, while "A/12" throws, the
                // exception is ignored, and the result stays 0.
                track = Integer.parseInt(trackNumber.split("/")[0]);
            } catch (Exception ex){}
        }
        return track;
    }

    @Override
    public byte[] getArtwork() {
        if(tag == null) return null;
        return tag.getAlbumImage();
    }
}
