/*
 * Carries one session record between the engine's Session model and the sync payload. fromSession
 * builds an item from a Session by copying only wid and did, plus the channel id it is given.
 * toSession goes the other way, copying id, dates, did, last set, wid and last xiid, but not the
 * channel id or the sync state.
 */
package com.quadatia.network.models;

import android.support.annotation.Keep;

import com.dalnefen.engine.data.models.Session;

import java.util.Date;

@Keep
public class SessionItem {
    private long ssid;
    private Date started;
    private Date completed;
    private long did;
    private long lastset;
    private long lastxiid;
    private long wid;
    private String channelid;
    private int syncstate;

    /**
     * Fields not copied here stay at zero or null, so a Session sent through fromSession and then
     * toSession comes back with _id 0, no dates and set and xiid at 0.
     */
    public static SessionItem fromSession(Session session, String channelid){
        SessionItem item = new SessionItem();
        item.setWid(session.wid);
        item.setChannelid(channelid);
        item.setDid(session.did);
        return item;
    }

    public String getChannelid() {
        return channelid;
    }

    public Date getCompleted() {
        return completed;
    }

    public long getDid() {
        return did;
    }

    public long getLastset() {
        return lastset;
    }

    public long getLastxiid() {
        return lastxiid;
    }

    public long getSsid() {
        return ssid;
    }

    public Date getStarted() {
        return started;
    }

    public int getSyncstate() {
        return syncstate;
    }

    public long getWid() {
        return wid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setCompleted(Date completed) {
        this.completed = completed;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public void setLastset(long lastset) {
        this.lastset = lastset;
    }

    public void setLastxiid(long lastxiid) {
        this.lastxiid = lastxiid;
    }

    public void setSsid(long ssid) {
        this.ssid = ssid;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public void setSyncstate(int syncstate) {
        this.syncstate = syncstate;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }

    public Session toSession(){
        Session session = new Session();
        session._id = getSsid();
        session.completed = getCompleted();
        session.started = getStarted();
        // Each long is narrowed to int with a plain cast that keeps only the low 32 bits. A did of
        // 4294967297 (2^32 + 1) becomes 1, and values from 2147483648 to 4294967295 turn negative.
        session.did = (int) getDid();
        session.set = (int) getLastset();
        session.wid = (int) getWid();
        session.xiid = (int) getLastxiid();
        return session;
    }
}
