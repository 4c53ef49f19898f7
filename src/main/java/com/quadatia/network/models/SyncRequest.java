/*
 * Request model that sends a payload string together with a channel, a device and a time held as a
 * long. The constructor sets all four, and each also has its own getter and setter. No value is
 * checked or converted here, so the payload's format and the time's unit are set by the caller.
 */
package com.quadatia.network.models;

import android.support.annotation.Keep;

@Keep
public class SyncRequest {

    private String payload;
    private String channel;
    private String device;
    private long time;

    public SyncRequest(String payload,String channel, String device,
                       long time){
        this.payload = payload;
        this.channel = channel;
        this.device = device;
        this.time = time;
    }

    public String getChannel() {
        return channel;
    }

    public String getDevice() {
        return device;
    }

    public String getPayload() {
        return payload;
    }

    public long getTime() {
        return time;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
