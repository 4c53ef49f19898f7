/*
 * Abstract base holding the device, model, brand and channel id strings used by the download,
 * purchase and session requests. It declares no constructor, so subclasses fill these fields
 * through the public setters, and any field left unset stays null.
 */
package com.quadatia.network.models;

import android.support.annotation.Keep;

@Keep
public abstract class ReportingRequest {

    private String device;
    private String model;
    private String brand;
    private String channelid;

    public String getBrand() {
        return brand;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getDevice() {
        return device;
    }

    public String getModel() {
        return model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
