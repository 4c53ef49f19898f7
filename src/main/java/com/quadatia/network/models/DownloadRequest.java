/*
 * Request model that adds a format string to the device, model, brand and channel id it fills
 * through the setters inherited from its base class.
 */
package com.quadatia.network.models;

import android.support.annotation.Keep;

@Keep
public class DownloadRequest extends ReportingRequest {

    private String format;

    public DownloadRequest(String format, String channelid, String device, String model, String brand){
        this.format = format;
        setDevice(device);
        setModel(model);
        setBrand(brand);
        setChannelid(channelid);
    }

    public String getFormat() {
        return format;
    }
}
