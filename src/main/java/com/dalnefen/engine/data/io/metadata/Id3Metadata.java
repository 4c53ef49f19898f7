package com.dalnefen.engine.data.io.metadata;

import android.text.TextUtils;

import com.c.a.i;
import com.c.a.v;

import java.io.File;

/**
 * If the tag cannot be read, the tag stays null and every getter returns an empty value instead of
 * throwing.
 */
public class Id3Metadata extends MediaInfoReader{
    private i tag;

    public Id3Metadata( File file){
        super(file);
        // Any read failure is swallowed so that construction never fails on a bad file.
        try {
            final v tagReader = new v(file.getAbsolutePath());
            if (tagReader.d()) {
                this.tag = tagReader.e();
            }
        } catch (Exception ex){
        }
    }

    @Override
    public String getTitle() {
        if(tag == null) return "";
        String t = tag.h();
        // An empty title falls back to the file name, but a missing tag gives an empty string.
        return (TextUtils.isEmpty(t)) ? file.getName() :t;
    }

    @Override
    public String getArtist() {
        if(tag == null) return "";
        String a = tag.f();
        // When the first artist field is empty, the second is tried; the result may still be empty
        // or null.
        if(TextUtils.isEmpty(a)){
            a = tag.g();
        }
        return a;
    }

    @Override
    public String getAlbum() {
        if(tag == null) return "";
        return tag.i();
    }

    @Override
    public long getDuration() {
        if(tag == null) return 0;
        return tag.c();
    }

    @Override
    public int getTrackNumber() {
        if(tag == null) return 0;
        String trackNumber = tag.e();
        int track = 0;
        if(!TextUtils.isEmpty(trackNumber)){
            try {
                // Keeps only the part before a slash, so "3/12" gives 3; text that does not parse
                // leaves 0.
                track = Integer.parseInt(trackNumber.split("/")[0]);
            } catch (Exception ex){}
        }
        return track;
    }

    @Override
    public byte[] getArtwork() {
        if(tag == null) return null;
        return tag.j();
    }
}
