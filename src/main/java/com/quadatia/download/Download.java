/*
 * Parcelable record of one download: the FileDownloader id, source url, file name, row id, state
 * flags and install flag. DownloadManager2 builds it, stores it through DownloadMapper and puts it
 * in the Intent it sends to DataService. Equality and hashing use only downloadId, xid, name and
 * url, so the two methods agree.
 */
package com.quadatia.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Download implements Parcelable {
    public long downloadId = -1L; //id returned by FileDownloader
    public int xid;
    public boolean running;
    public boolean completed;
    public String name;
    public boolean failed;
    public String url;
    public long rowId;
    public Date date = new Date();
    public boolean installIsProgram;

    public Download() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; each boolean comes back from one byte,
     * nonzero meaning true, and date comes back from its millisecond time.
     */
    private Download(Parcel in) {
        downloadId = in.readLong();
        xid = in.readInt();
        running = in.readByte() != 0;
        completed = in.readByte() != 0;
        name = in.readString();
        failed = in.readByte() != 0;
        url = in.readString();
        rowId = in.readLong();
        date = new Date(in.readLong());
        installIsProgram = in.readByte() != 0;
    }

    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Download)) return false;
        // Equality rests on the fields below, not on object identity.

        Download download = (Download) o;

        // rowId, date and the state flags take no part, so records that differ only in those are
        // equal.
        if (downloadId != download.downloadId) return false;
        if (xid != download.xid) return false;
        if (!name.equals(download.name)) return false;
        return url.equals(download.url);

    }

    @Override
    public int hashCode() {
        // Starts from a constant, so equal field values in different instances give
        // equal hashes.
        int result = 17;
        // Folds the long's two halves into an int: the default -1 gives -1 ^ 0xFFFFFFFF =
        // 0xFFFFFFFF00000000, which casts to 0.
        result = 31 * result + (int) (downloadId ^ (downloadId >>> 32));
        result = 31 * result + xid;
        result = 31 * result + name.hashCode();
        result = 31 * result + url.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Download{" +
                "did=" + downloadId +
                ", xid=" + xid +
                ", running=" + running +
                ", completed=" + completed +
                ", name='" + name + '\'' +
                ", failed=" + failed +
                ", url='" + url + '\'' +
                ",date=" + date +
                ", type=" + installIsProgram +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format read by the private constructor; a new field must go in at
        // the same position in both.
        dest.writeLong(downloadId);
        dest.writeInt(xid);
        dest.writeByte((byte) (running ? 1 : 0));
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeString(name);
        dest.writeByte((byte) (failed ? 1 : 0));
        dest.writeString(url);
        dest.writeLong(rowId);
        dest.writeLong(date.getTime());
        dest.writeByte((byte) (installIsProgram ? 1 : 0));
    }
}
