/*
 * Describes one exercise: numeric ids, calories, name, word and description texts, four time
 * values, four video ids, four thumbnail ids and an availability flag. It moves between components
 * as a Parcelable, and equality and hashing cover every field, so two copies loaded separately
 * compare and hash alike. The Parcel constructor and writeToParcel share one field order, with _id
 * last.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Exercise implements Parcelable {

    public long _id;
    public int xid, fid, lid;
    public double calories;
    public String name, word, desc;
    public long time1, time2, time3, time4;
    public long video1, video2, video3, video4;
    public long thumb1, thumb2, thumb3, thumb4;
    public boolean available;

    public Exercise() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, so a field added to one must be added
     * to the other at the same place.
     */
    public Exercise(Parcel in) {
        xid = in.readInt();
        calories = in.readDouble();
        fid = in.readInt();
        name = in.readString();
        word = in.readString();
        desc = in.readString();
        lid = in.readInt();
        time1 = in.readLong();
        time2 = in.readLong();
        time3 = in.readLong();
        time4 = in.readLong();
        video1 = in.readLong();
        video2 = in.readLong();
        video3 = in.readLong();
        video4 = in.readLong();
        thumb1 = in.readLong();
        thumb2 = in.readLong();
        thumb3 = in.readLong();
        thumb4 = in.readLong();
        available = in.readByte() != 0;
        _id = in.readLong();
    }

    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(!(o instanceof Exercise)) return false;

        Exercise exercise = (Exercise) o;

        if(_id != exercise._id) return false;
        if(xid != exercise.xid) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits step in hashCode.
        if(Double.compare(exercise.calories, calories) != 0) return false;
        if(fid != exercise.fid) return false;
        if(lid != exercise.lid) return false;
        if(time1 != exercise.time1) return false;
        if(time2 != exercise.time2) return false;
        if(time3 != exercise.time3) return false;
        if(time4 != exercise.time4) return false;
        if(video1 != exercise.video1) return false;
        if(video2 != exercise.video2) return false;
        if(video3 != exercise.video3) return false;
        if(video4 != exercise.video4) return false;
        if(thumb1 != exercise.thumb1) return false;
        if(thumb2 != exercise.thumb2) return false;
        if(thumb3 != exercise.thumb3) return false;
        if(thumb4 != exercise.thumb4) return false;
        if(available != exercise.available) return false;
        // name and word are dereferenced directly, so both must be non-null on this instance; only
        // desc is checked for null.
        if(!name.equals(exercise.name)) return false;
        if(!word.equals(exercise.word)) return false;
        return desc != null ? desc.equals(exercise.desc) : exercise.desc == null;
    }

    @Override
    public int hashCode() {
        // Each long is folded by XORing its high 32 bits into its low 32 bits. For _id 4294967301
        // (high part 1, low part 5), this gives 5 ^ 1 = 4.
        int result = (int) (_id ^ (_id >>> 32));
        result = 31 * result + xid;
        long temp;
        // Hashes the bit pattern of calories, so values that are equal under Double.compare hash
        // the same.
        temp = Double.doubleToLongBits(calories);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + fid;
        // name and word must be non-null here as well, or this line throws NullPointerException.
        result = 31 * result + name.hashCode();
        result = 31 * result + word.hashCode();
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + lid;
        result = 31 * result + (int) (time1 ^ (time1 >>> 32));
        result = 31 * result + (int) (time2 ^ (time2 >>> 32));
        result = 31 * result + (int) (time3 ^ (time3 >>> 32));
        result = 31 * result + (int) (time4 ^ (time4 >>> 32));
        result = 31 * result + (int) (video1 ^ (video1 >>> 32));
        result = 31 * result + (int) (video2 ^ (video2 >>> 32));
        result = 31 * result + (int) (video3 ^ (video3 >>> 32));
        result = 31 * result + (int) (video4 ^ (video4 >>> 32));
        result = 31 * result + (int) (thumb1 ^ (thumb1 >>> 32));
        result = 31 * result + (int) (thumb2 ^ (thumb2 >>> 32));
        result = 31 * result + (int) (thumb3 ^ (thumb3 >>> 32));
        result = 31 * result + (int) (thumb4 ^ (thumb4 >>> 32));
        // Every field compared in equals feeds the hash, with 31 as the multiplier at each step,
        // so equal exercises always get equal hashes.
        result = 31 * result + (available ? 1 : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads, with calories as a double right
        // after xid.
        dest.writeInt(xid);
        dest.writeDouble(calories);
        dest.writeInt(fid);
        dest.writeString(name);
        dest.writeString(word);
        dest.writeString(desc);
        dest.writeInt(lid);
        dest.writeLong(time1);
        dest.writeLong(time2);
        dest.writeLong(time3);
        dest.writeLong(time4);
        dest.writeLong(video1);
        dest.writeLong(video2);
        dest.writeLong(video3);
        dest.writeLong(video4);
        dest.writeLong(thumb1);
        dest.writeLong(thumb2);
        dest.writeLong(thumb3);
        dest.writeLong(thumb4);
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeLong(_id);
    }

    public static final class Mapper {

    }
}
