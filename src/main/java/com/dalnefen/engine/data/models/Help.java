/*
 * Holds a help record with four int ids, a description and a row _id, and moves it through an
 * Android Parcel. CREATOR builds instances with the private parcel constructor, which reads fields
 * in exactly the order writeToParcel writes them. Equality and hashing cover the four ids and the
 * description but not _id.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Help implements Parcelable {

    public int hid;

    public int wid;

    public int rid;

    public int xid;

    public String description;

    public long _id;

    public static final Parcelable.Creator<Help> CREATOR =
            new Parcelable.Creator<Help>() {

                public Help createFromParcel(Parcel in) {
                    return new Help(in);
                }

                public Help[] newArray(int size) {
                    return new Help[size];
                }
            };

    public static final class Mapper {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must follow writeToParcel's order: four ints, the string, then the long _id; any
     * change has to be made on both sides.
     */
    private Help(Parcel in) {
        hid = in.readInt();
        wid = in.readInt();
        rid = in.readInt();
        xid = in.readInt();
        description = in.readString();
        _id = in.readLong();
    }

    public Help() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hid);
        dest.writeInt(wid);
        dest.writeInt(rid);
        dest.writeInt(xid);
        dest.writeString(description);
        dest.writeLong(_id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Help)) return false;

        Help help = (Help) o;

        if (hid != help.hid) return false;
        if (rid != help.rid) return false;
        if (wid != help.wid) return false;
        if (xid != help.xid) return false;
        // A null description matches only another null description.
        if (description != null ? !description.equals(help.description) : help.description != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same fields equals compares, with a null description adding 0.
        int result = 0;
        result = 31 * result + hid;
        result = 31 * result + wid;
        result = 31 * result + rid;
        result = 31 * result + xid;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
