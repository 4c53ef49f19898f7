/*
 * Holder for a payload's info object, filled by JsonParser.getDataInfo.
 */
package com.dalnefen.engine.data.models.payload;

public class DataInfo {
    public String speech;
    public int days;
    public int exercises;
    public int vid;
    public int wid;
}
