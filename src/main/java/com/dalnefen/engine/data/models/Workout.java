/*
 * A workout record that can be passed through a Parcel and sorted by wid. writeToParcel and the
 * private Parcel constructor used by CREATOR must handle the fields in exactly the same order,
 * with each boolean as one byte; a field added to only one side makes every later field read from
 * the wrong bytes.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Workout implements Parcelable, Comparable<Workout> {

  public Workout() {

  }

  private Workout(Parcel in) {
    wid = in.readInt();
    fid = in.readInt();
    mid = in.readInt();
    name = in.readString();
    desc = in.readString();
    rid = in.readLong();
    sku = in.readString();
    pro = in.readByte() != 0;
    _id = in.readLong();
    custom = in.readByte() != 0;
    active = in.readByte() != 0;
    type = in.readInt();
    sortindex = in.readInt();
    cooldown = in.readInt();
  }

  public int wid;
  public int fid;
  public int mid;
  public String name;
  public long _id;
  public String desc;
  public long rid;
  public String sku;
  public boolean pro;
  public boolean custom;
  public boolean active;
  public int type;
  public int sortindex;
  /**
   * A Workout built with the no-argument constructor gets cooldown 20000; reading a row or a
   * parcel overwrites it.
   */
  public int cooldown = 20000;



  public boolean isCustomWorkout() {
    // Needs both mid 2 and an _id above 1000, so every custom workout is also quick, while mid 2
    // with _id 500 counts as quick only.
    return mid == 2 && _id > 1000;
  }
  
  public boolean isQuickWorkout() {
    return mid == 2;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(wid);
    out.writeInt(fid);
    out.writeInt(mid);
    out.writeString(name);
    out.writeString(desc);
    out.writeLong(rid);
    out.writeString(sku);
    out.writeByte((byte) (pro ? 1 : 0));
    out.writeLong(_id);
    out.writeByte((byte) (custom ? 1 : 0));
    out.writeByte((byte) (active ? 1 : 0));
    out.writeInt(type);
    out.writeInt(sortindex);
    out.writeInt(cooldown);
  }

  public static final Parcelable.Creator<Workout> CREATOR = new Parcelable.Creator<Workout>() {
    public Workout createFromParcel(Parcel in) {
      return new Workout(in);
    }

    public Workout[] newArray(int size) {
      return new Workout[size];
    }
  };

  /**
   * Orders by wid alone, ascending; workouts with equal wid compare as 0 whatever their other
   * fields hold.
   */
  public int compareTo(Workout another) {
    if (this.wid > another.wid)
      return 1;
    if (this.wid < another.wid)
      return -1;
    return 0;
  }

  public static final class Mapper {
  }

}
