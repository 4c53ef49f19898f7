/*
 * Pairs wid with a bytes count read from one manifest entry; toString prints both fields for
 * logging.
 */
package com.dalnefen.engine.data.models.payload;

public final class DataWorkoutInfo {
    public long bytes;
    public int wid;

    public DataWorkoutInfo() {
    }

    @Override
    public String toString() {
        return "DataWorkoutInfo{" +
                "wid=" + wid +
                ", bytes=" + bytes +
                '}';
    }
}
