/*
 * Holder for one entry of a payload's items array, filled by JsonParser.
 */
package com.dalnefen.engine.data.models.payload;

public class DataItem {
    public int did;
    public int wid;
    public int xid;
    public int xiid;
    public int sets;
    public int reps;
    public String name;
}
