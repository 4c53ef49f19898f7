/*
 * Parcelable snapshot of one download's progress: DownloadManager2 fills it from FileDownloader
 * status and byte counts and writes parts of it back to the download table, and DownloadService
 * sends it to clients as a Message obj. rowId ties it to the stored Download row.
 */
package com.quadatia.download;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {
    public long rowId;
    public int xid;
    public String fileName;
    /**
     * Bytes received so far, from FileDownloader.getSoFar.
     */
    public long downloadedBytes;
    public String description;
    public String status;
    public String reason;
    /**
     * FileDownloader status code; -3 sets completed, and DownloadService treats -1 as failure.
     */
    public int statusCode;
    public int reasonCode;
    /**
     * Total bytes from FileDownloader; updateDownloadInfo raises 0 to 1 on this object.
     */
    public long totalSize;
    public boolean completed;

    public DownloadInfo() {

    }

    /**
     * Must mirror writeToParcel field for field; each code is read before its text, statusCode
     * before status and reasonCode before reason.
     */
    private DownloadInfo(Parcel in) {
        rowId = in.readLong();
        xid = in.readInt();
        fileName = in.readString();
        downloadedBytes = in.readLong();
        description = in.readString();
        statusCode = in.readInt();
        status = in.readString();
        reasonCode = in.readInt();
        reason = in.readString();
        totalSize = in.readLong();
        completed = in.readByte() != 0;
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "id=" + rowId +
                ", xid=" + xid +
                ", file='" + fileName + '\'' +
                ", downloaded=" + downloadedBytes +
                ", description='" + description + '\'' +
                ", status_code=" + statusCode +
                ", status='" + status + '\'' +
                ", reason_code=" + reasonCode +
                ", reason='" + reason + '\'' +
                ", totalSize=" + totalSize +
                ", completed=" + completed +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeInt(xid);
        dest.writeString(fileName);
        dest.writeLong(downloadedBytes);
        dest.writeString(description);
        dest.writeInt(statusCode);
        dest.writeString(status);
        dest.writeInt(reasonCode);
        dest.writeString(reason);
        dest.writeLong(totalSize);
        // completed travels as one byte, 1 or 0.
        dest.writeByte((byte) (completed ? 1 : 0));
    }

}
