/*
 * Request model for starting a session. It adds a device type, a custom flag and a did to the
 * device fields inherited from its base class. The four TYPE constants list the allowed type
 * strings, and SessionType groups them.
 */
package com.quadatia.network.models;

import android.support.annotation.Keep;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class SessionRequest extends ReportingRequest {

    public static final String TYPE_TV = "TV";
    public static final String TYPE_CHROMECAST = "CHROMECAST";
    public static final String TYPE_TABLET = "TABLET";
    public static final String TYPE_PHONE = "PHONE";

    /**
     * With SOURCE retention this annotation is dropped at compile time, so nothing checks the type
     * string at run time; the constructor and setType store whatever they are given.
     */
    @StringDef({TYPE_CHROMECAST,TYPE_PHONE,TYPE_TABLET,TYPE_TV})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SessionType{

    }

    private String type;
    private long did;
    private boolean custom;

    /**
     * Leaves type and all inherited strings null, custom false and did 0 until the setters fill
     * them.
     */
    public SessionRequest(){}

    public SessionRequest(String type, boolean custom, long did,String device,String model,String brand,String channelid){
        this.type = type;
        this.custom = custom;
        this.did = did;
        setDevice(device);
        setModel(model);
        setBrand(brand);
        setChannelid(channelid);
    }

    public long getDid(){
        return did;
    }

    public String getType() {
        return type;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public void setType(String type) {
        this.type = type;
    }
}
