/*
 * Holds a focus record keyed by fid, with text fields area and color and a row _id. Ordering,
 * equality and hashing all use fid alone, so two records with the same fid but a different area or
 * color are equal and sort together.
 */
package com.dalnefen.engine.data.models;

public class Focus implements Comparable<Focus> {

    public int fid;
    public String area;
    public String color;

    public long _id;

    public Focus() {
    }

    public Focus(int fid) {
        this.fid = fid;
    }

    public static final class Mapper {
    }

    @Override
    public int compareTo(Focus another) {

        // A null argument compares as equal here instead of throwing.
        if (another == null) {
            return 0;
        }

        if (this.fid > another.fid) {
            return 1;
        } else if (this.fid < another.fid) {
            return -1;
        } else {
            return 0;
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance of a subclass is never equal to a plain Focus.
        if (o == null || getClass() != o.getClass()) return false;

        Focus focus = (Focus) o;

        if (fid != focus.fid) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + fid;
        return result;
    }

    @Override
    public String toString() {
        return "Focus{" +
                "fid=" + fid +
                ", area='" + area + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
