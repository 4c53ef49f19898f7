/*
 * Carries one workout record between the engine's Workout model and the sync payload, storing the
 * custom flag as an int. fromWorkout copies id, cooldown, custom, mid, name and wid, plus the
 * channel id it is given. toWorkout copies back id, cooldown, custom, mid and name, and does not
 * set wid, swid, days or the channel id.
 */
package com.quadatia.network.models;

import android.support.annotation.Keep;

import com.dalnefen.engine.data.models.Workout;

@Keep
public class WorkoutItem {
    private long wid;
    private int mid;
    private String name;
    private String channelid;
    private int custom;
    private long cooldown;
    private long swid;
    private String days;
    private long _id;

    public static WorkoutItem fromWorkout(Workout workout,String channelid){
        WorkoutItem item = new WorkoutItem();
        item.set_id(workout._id);
        item.setChannelid(channelid);
        item.setCooldown(workout.cooldown);
        // The boolean is stored as 1 for true and 0 for false; toWorkout reads any value above 0
        // as true, so 2 becomes true and -1 becomes false.
        item.setCustom(workout.custom ? 1 : 0);
        item.setMid(workout.mid);
        item.setName(workout.name);
        item.setWid(workout.wid);
        return item;
    }

    public String getChannelid() {
        return channelid;
    }

    public long getCooldown() {
        return cooldown;
    }

    public int getCustom() {
        return custom;
    }

    public String getDays() {
        return days;
    }

    public int getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public long getSwid() {
        return swid;
    }

    public long getWid() {
        return wid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setCooldown(long cooldown) {
        this.cooldown = cooldown;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSwid(long swid) {
        this.swid = swid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public Workout toWorkout(){
        Workout workout = new Workout();
        workout._id = get_id();
        // The cast keeps only the low 32 bits of the long, so a cooldown above 2147483647 wraps to
        // a different, possibly negative, number.
        workout.cooldown = (int)getCooldown();
        workout.custom = getCustom() > 0;
        // The name fills both desc and name, so after conversion the Workout's description equals
        // its name.
        workout.desc = getName();
        workout.name = getName();
        workout.mid = getMid();
        return workout;
    }
}
