package com.quadatia.http.service;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleHttpInfo implements Parcelable {
    public String host;
    public int port;
    public String root;

    public SimpleHttpInfo() {

    }

    /**
     * Fields are read in the same order writeToParcel writes them; changing one side without the
     * other misaligns host, port and root.
     */
    protected SimpleHttpInfo(Parcel in) {
        host = in.readString();
        port = in.readInt();
        root = in.readString();
    }

    public SimpleHttpInfo(String host, int port, String root) {
        this.host = host;
        this.port = port;
        this.root = root;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // root is left out, so the string stays short.
        return "[" + host + ":" + port + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeString(root);
    }

    /**
     * Required by Parcelable so the system can rebuild instances when this object crosses a
     * process boundary.
     */
    public static final Creator<SimpleHttpInfo> CREATOR = new Creator<SimpleHttpInfo>() {
        @Override
        public SimpleHttpInfo createFromParcel(Parcel in) {
            return new SimpleHttpInfo(in);
        }

        @Override
        public SimpleHttpInfo[] newArray(int size) {
            return new SimpleHttpInfo[size];
        }
    };
}
