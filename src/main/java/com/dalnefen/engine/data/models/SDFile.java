/*
 * A Parcelable MusicFile for a file on local storage, held as a directory and a file name that
 * getPath joins with "/", reporting type code 0. writeToParcel writes dir then file, and the
 * private Parcel constructor used by CREATOR reads them back in that same order, so the two must
 * change together.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SDFile implements Parcelable, MusicFile {

  public String dir;
  public String file;

  public String getPath() {
    return dir + "/" + file;
  }

  public int getType() {
    return 0;
  }

  private SDFile(Parcel in) {
    dir = in.readString();
    file = in.readString();
  }

  public SDFile(String dir, String file) {
    this.dir = dir;
    this.file = file;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    out.writeString(dir);
    out.writeString(file);
  }
  
  public static final Parcelable.Creator<SDFile> CREATOR = new Parcelable.Creator<SDFile>() {
    public SDFile createFromParcel(Parcel in) {
      return new SDFile(in);
    }

    public SDFile[] newArray(int size) {
      return new SDFile[size];
    }
  };
}
