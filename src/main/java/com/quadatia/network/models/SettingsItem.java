/*
 * Holds one settings record for sync: an id, a start date, a speech language, a channel id and
 * three preferences stored as ints. Each field is read and written only through its own plain
 * getter and setter.
 */
package com.quadatia.network.models;

import android.support.annotation.Keep;

import java.util.Date;

@Keep
public class SettingsItem {
    private long sstid;
    private Date startdate;
    private String speech_lang;
    /**
     * The int preferences and sstid default to 0 when never set, and the string and date fields
     * default to null; no setter checks the range of the values it stores.
     */
    private int pref_music_on;
    private int pref_voice_coach;
    private int female;
    private String channelid;

    public String getChannelid() {
        return channelid;
    }

    public int getFemale() {
        return female;
    }

    public int getPref_music_on() {
        return pref_music_on;
    }

    public int getPref_voice_coach() {
        return pref_voice_coach;
    }

    public String getSpeech_lang() {
        return speech_lang;
    }

    public long getSstid() {
        return sstid;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setFemale(int female) {
        this.female = female;
    }

    public void setPref_music_on(int pref_music_on) {
        this.pref_music_on = pref_music_on;
    }

    public void setPref_voice_coach(int pref_voice_coach) {
        this.pref_voice_coach = pref_voice_coach;
    }

    public void setSpeech_lang(String speech_lang) {
        this.speech_lang = speech_lang;
    }

    public void setSstid(long sstid) {
        this.sstid = sstid;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }
}
