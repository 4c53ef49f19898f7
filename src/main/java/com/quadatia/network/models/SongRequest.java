package com.quadatia.network.models;

import android.support.annotation.Keep;

/**
 * Request body reporting a played song, together with the shared device fields; source is the
 * channel id.
 */
@Keep
public class SongRequest extends ReportingRequest {

    private String id;
    private String emission;
    private String type;
    private String play_type;
    private String language;

    public SongRequest(String id, String emission, String type, String play_type, String language, String device, String model, String brand, String source){
        this.id = id;
        this.emission = emission;
        this.type = type;
        this.play_type = play_type;
        this.language = language;
        setDevice(device);
        setModel(model);
        setBrand(brand);
        setChannelid(source);
    }
}
