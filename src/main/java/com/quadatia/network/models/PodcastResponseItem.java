/*
 * Holds one podcast record as fields with getters and setters, and turns it into the engine's
 * Podcast model in toPodcast. Only title, artist, link, both icon URLs, position and pid are
 * copied; the created and updated timestamps stay on this object. position arrives as text and
 * becomes an integer order during conversion.
 */
package com.quadatia.network.models;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dalnefen.engine.data.models.Podcast;

@Keep
public class PodcastResponseItem {

    private String created_ts;
    private String updated_ts;
    private long pid;
    private String artist;
    private String title;
    private String url_icon;
    private String url_icon_large;
    private String position;
    private String link;

    public String getArtist() {
        return artist;
    }

    public String getCreated_ts() {
        return created_ts;
    }

    public String getLink() {
        return link;
    }

    public long getPid() {
        return pid;
    }

    public String getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated_ts() {
        return updated_ts;
    }

    public String getUrl_icon() {
        return url_icon;
    }

    public String getUrl_icon_large() {
        return url_icon_large;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCreated_ts(String created_ts) {
        this.created_ts = created_ts;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated_ts(String updated_ts) {
        this.updated_ts = updated_ts;
    }

    public void setUrl_icon(String url_icon) {
        this.url_icon = url_icon;
    }

    public void setUrl_icon_large(String url_icon_large) {
        this.url_icon_large = url_icon_large;
    }

    public Podcast toPodcast(){
        Podcast ps = new Podcast();
        ps.setTitle(title);
        ps.setArtist(artist);
        ps.setLink(link);
        ps.setIcon(url_icon);
        ps.setIconLarge(url_icon_large);
        // The order is the parsed position only when it is non-empty and all digits; otherwise it
        // is 0. For example "12" gives 12, while "", null, "-3" or "1.5" give 0. A digit string
        // too long for an int, such as "99999999999", passes the check and makes Integer.valueOf
        // throw NumberFormatException.
        ps.setOrder(!TextUtils.isEmpty(position) && TextUtils.isDigitsOnly(position) ? Integer.valueOf(position)
                : 0);
        ps.setId(pid);
        return ps;
    }
}
