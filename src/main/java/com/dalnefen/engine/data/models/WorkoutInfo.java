/*
 * A Parcelable workout-info record. writeToParcel writes wid first and _id last, and the private
 * Parcel constructor reads in the same order, so the two must change together; completed travels
 * as one byte, with any nonzero value read as true.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkoutInfo implements Parcelable {

  public long _id;
  public long wid;
  public int exercises;
  public int days;
  public String speech;
  public boolean completed;

  /**
   * The public no-argument constructor leaves every field at its Java default.
   */
  public WorkoutInfo() {

  }

  private WorkoutInfo(Parcel in) {
    wid = in.readLong();
    exercises = in.readInt();
    days = in.readInt();
    speech = in.readString();
    completed = in.readByte() != 0;
    _id = in.readLong();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeLong(wid);
    out.writeInt(exercises);
    out.writeInt(days);
    out.writeString(speech);
    out.writeByte((byte) (completed ? 1 : 0));
    out.writeLong(_id);
  }

  public static final Parcelable.Creator<WorkoutInfo> CREATOR = new Parcelable.Creator<WorkoutInfo>() {
    public WorkoutInfo createFromParcel(Parcel in) {
      return new WorkoutInfo(in);
    }

    public WorkoutInfo[] newArray(int size) {
      return new WorkoutInfo[size];
    }
  };

  public static final class Mapper {
  }

}
