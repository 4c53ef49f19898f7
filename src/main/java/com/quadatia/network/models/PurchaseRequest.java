/*
 * Request model that carries an order id and a source along with the device, model, brand and
 * channel id inherited from its base class. The constructor fills all six, and the two own fields
 * can be changed later through setters.
 */
package com.quadatia.network.models;

import android.support.annotation.Keep;

@Keep
public class PurchaseRequest extends ReportingRequest {

    private String orderId;
    private String source;

    public PurchaseRequest(String orderId, String source, String channelid, String device, String model, String brand){
        this.orderId = orderId;
        this.source = source;
        setDevice(device);
        setModel(model);
        setBrand(brand);
        setChannelid(channelid);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSource() {
        return source;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
