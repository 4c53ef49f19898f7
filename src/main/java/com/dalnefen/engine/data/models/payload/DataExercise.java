/*
 * Plain mutable holder for one entry of a workout payload's exercises array;
 * JsonParser.getDataExercise fills every field, taking desc from the JSON key description.
 */
package com.dalnefen.engine.data.models.payload;

public class DataExercise {
    public double calories;

    public long time1;
    public long time2;
    public long time3;
    public long time4;

    public long rid1;
    public long rid2;
    public long rid3;
    public long rid4;

    public long trid1;
    public long trid2;
    public long trid3;
    public long trid4;

    public int vid;
    public int xid;
    public int fid;
    public int lid;
    public String desc;
    public String name;
    public String word;
}
