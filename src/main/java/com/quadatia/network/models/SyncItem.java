/*
 * Bundles sessions, workouts and settings with a timestamp, device and channel into one sync
 * payload. setTimestamp stores the instant it is given. getUTCTimestamp returns that instant
 * unchanged, and getTimestamp returns it shifted by the device's raw time zone offset.
 */
package com.quadatia.network.models;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@Keep
public class SyncItem {
    /**
     * Both lists start empty rather than null. Their setters accept any list, null included, and
     * the getters return the stored list itself, so callers that add to it change this item.
     */
    private List<SessionItem> sessions = new ArrayList<>();
    private List<WorkoutItem> workouts = new ArrayList<>();
    private SettingsItem settings;
    private Date updated_ts;
    /*
    * ID of device client is synced by
    * */
    private String device;

    private String channel;

    /**
     * Adds the default zone's raw offset in milliseconds, ignoring daylight saving. In a zone at
     * UTC+2, a stored instant of 10:00 UTC comes back as 12:00 UTC.
     */
    private Date getDeviceTimedDate(Date date){
        return new Date(date.getTime() + TimeZone.getDefault().getRawOffset());
    }

    /**
     * A Date is a plain millisecond instant with no zone, so setting the calendar's zone to UTC
     * and then reading the time back returns the same instant.
     */
    private Date getUTCdate(Date date){
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.setTime(date);
        return c.getTime();
    }

    public String getChannel() {
        return channel;
    }

    public String getDevice() {
        return device;
    }

    public List<SessionItem> getSessions() {
        return sessions;
    }

    public SettingsItem getSettings() {
        return settings;
    }

    /**
     * Throws NullPointerException when no timestamp has been set, while getUTCTimestamp returns
     * null in that case.
     */
    public Date getTimestamp() {
        return getDeviceTimedDate(updated_ts);
    }

    public Date getUTCTimestamp(){
        return updated_ts;
    }

    public List<WorkoutItem> getWorkouts() {
        return workouts;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setSessions(List<SessionItem> sessions) {
        this.sessions = sessions;
    }

    public void setSettings(SettingsItem settings) {
        this.settings = settings;
    }

    public void setTimestamp(Date timestamp){
        this.updated_ts = getUTCdate(timestamp);
    }

    public void setWorkouts(List<WorkoutItem> workouts) {
        this.workouts = workouts;
    }

    @Override
    public String toString() {
        return "SyncItem{" +
                "sessions=" + sessions +
                ", workouts=" + workouts +
                ", settings=" + settings +
                ", updated_ts=" + updated_ts +
                ", device='" + device + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}
