/*
 * Holder for a payload's workout object; JsonParser sets file to 0 when the rid value is empty or
 * the text null.
 */
package com.dalnefen.engine.data.models.payload;

public class DataWorkout {
    public long file;

    public int metric;
    public int type;
    public int active;
    public int vid;
    public int cooldown;
    public int wid;
    public int fid;
    public int mid;

    public String desc;
    public String name;
    public String sku;
    public String thumb;
}
