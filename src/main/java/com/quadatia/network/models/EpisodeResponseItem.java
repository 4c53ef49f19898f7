/*
 * Holds one episode record and converts it into the engine's Episode model. equals and hashCode
 * both use all eight fields, so two items match only when every value matches. toEpisode copies
 * title, link, duration and position, and parses the release string into a date.
 */
package com.quadatia.network.models;

import android.support.annotation.Keep;
import android.util.Log;

import com.dalnefen.engine.data.models.Episode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@Keep
public class EpisodeResponseItem {

    private static final String TAG = "EpisodeResponseItem";
    
    private long eid;
    private String created_ts;
    private long pid;
    private int position;
    private String title;
    private long duration;
    private String link;
    private String released;

    /**
     * The string fields are compared by calling equals on this object's values, so created_ts,
     * title, link and released must be non-null here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EpisodeResponseItem that = (EpisodeResponseItem) o;

        if (eid != that.eid) return false;
        if (pid != that.pid) return false;
        if (position != that.position) return false;
        if (duration != that.duration) return false;
        if (!created_ts.equals(that.created_ts)) return false;
        if (!title.equals(that.title)) return false;
        if (!link.equals(that.link)) return false;
        return released.equals(that.released);

    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XORing its high 32 bits onto its low 32 bits; each later
        // field multiplies the running result by 31 before adding its own hash.
        int result = (int) (eid ^ (eid >>> 32));
        result = 31 * result + created_ts.hashCode();
        result = 31 * result + (int) (pid ^ (pid >>> 32));
        result = 31 * result + position;
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + title.hashCode();
        result = 31 * result + link.hashCode();
        result = 31 * result + released.hashCode();
        return result;
    }

    public Episode toEpisode(){
        // "HH" is the 0 to 23 hour field, matching the 24-hour times in the released value.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Episode episode = new Episode();
        episode.setTitle(title);
        // A release string that is missing or does not parse is only logged; the episode is still
        // returned with no date set.
        try{
            // String.valueOf turns a null released into the text "null", which fails to parse and
            // ends in the catch below instead of throwing NullPointerException.
            Date date = format.parse(String.valueOf(released));
            episode.setDate(date);
        }catch (ParseException e){
            Log.e(TAG, "toEpisode : ",e );
        }
        episode.setFile(link);
        episode.setDuration(duration);
        // position becomes the episode index unchanged, and duration is passed through with no
        // unit conversion.
        episode.setIndex(position);
        return episode;
    }
}
