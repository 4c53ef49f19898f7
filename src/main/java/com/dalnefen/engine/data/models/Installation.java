/*
 * Holds the state of one installation: a payload string, running, installed, primary and failed
 * flags, start and completion Dates, wid and a byte count. equals, hashCode and toString each
 * cover every field including _id, so two records with the same content but different row keys are
 * not equal.
 */
package com.dalnefen.engine.data.models;

import java.util.Date;

public class Installation {

    public long _id;
    public String payload;
    public boolean running;
    public Date started;
    public Date completed;
    public int wid;
    public long bytes;
    public boolean installed;
    public boolean primary;
    public boolean failed;


    public static final class Mapper {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Installation)) return false;

        Installation that = (Installation) o;

        if (_id != that._id) return false;
        if (running != that.running) return false;
        if (wid != that.wid) return false;
        if (bytes != that.bytes) return false;
        if (installed != that.installed) return false;
        if (primary != that.primary) return false;
        if (failed != that.failed) return false;
        if (payload != null ? !payload.equals(that.payload) : that.payload != null) return false;
        if (started != null ? !started.equals(that.started) : that.started != null) return false;
        // Dates match only when both are null or Date.equals holds, meaning the same millisecond.
        return !(completed != null ? !completed.equals(that.completed) : that.completed != null);

    }

    @Override
    public int hashCode() {
        // The long _id is folded into an int by XOR of its high and low 32 bits; bytes is folded
        // the same way below, and each boolean adds 1 or 0.
        int result = (int) (_id ^ (_id >>> 32));
        result = 31 * result + (payload != null ? payload.hashCode() : 0);
        result = 31 * result + (running ? 1 : 0);
        result = 31 * result + (started != null ? started.hashCode() : 0);
        result = 31 * result + (completed != null ? completed.hashCode() : 0);
        result = 31 * result + wid;
        result = 31 * result + (int) (bytes ^ (bytes >>> 32));
        result = 31 * result + (installed ? 1 : 0);
        result = 31 * result + (primary ? 1 : 0);
        result = 31 * result + (failed ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Installation{" +
                "_id=" + _id +
                ", payload='" + payload + '\'' +
                ", running=" + running +
                ", started=" + started +
                ", completed=" + completed +
                ", wid=" + wid +
                ", bytes=" + bytes +
                ", installed=" + installed +
                ", primary=" + primary +
                ", failed=" + failed +
                '}';
    }
}
