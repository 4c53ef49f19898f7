package com.quadatia.http.service;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleHttpInfo implements Parcelable {
    public String name;
    public int pageNumber;
    public String content;

    public SimpleHttpInfo() {

    }

    /**
     * Fields are read in the same order writeToParcel writes them; changing one side without the
     * other misaligns name, pageNumber and content.
     */
    protected SimpleHttpInfo(Parcel in) {
        name = in.readString();
        pageNumber = in.readInt();
        content = in.readString();
    }

    public SimpleHttpInfo(String name, int pageNumber, String content) {
        this.name = name;
        this.pageNumber = pageNumber;
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // content is left out, so the string stays short however large the page body is.
        return "[" + name + ":" + pageNumber + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(pageNumber);
        dest.writeString(content);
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
