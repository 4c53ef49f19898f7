/*
 * Extends Exercise with a sequence number, a repetition count and a nested ExerciseInfo, adding
 * them to the parent's parcel format, equality and hash. The parent's data is handled first in
 * both directions, so the parcel constructor and writeToParcel each call super before dealing with
 * seq, repetitions and info in that same order.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ExerciseSet extends Exercise {

    public int seq;
    public int repetitions;
    public ExerciseInfo info;

    protected ExerciseSet(Parcel in) {
        super(in);
        seq = in.readInt();
        repetitions = in.readInt();
        // The ExerciseInfo class loader lets the parcel rebuild the nested object; a null info
        // written by writeToParcel comes back as null.
        info = in.readParcelable(ExerciseInfo.class.getClassLoader());
    }

    public ExerciseSet() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(seq);
        dest.writeInt(repetitions);
        dest.writeParcelable(info, 0);
    }

    public static final Parcelable.Creator<ExerciseSet> CREATOR = new Parcelable.Creator<ExerciseSet>() {
        @Override
        public ExerciseSet createFromParcel(Parcel in) {
            return new ExerciseSet(in);
        }

        @Override
        public ExerciseSet[] newArray(int size) {
            return new ExerciseSet[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExerciseSet)) return false;
        if (!super.equals(o)) return false;

        ExerciseSet that = (ExerciseSet) o;

        if (repetitions != that.repetitions) return false;
        if (seq != that.seq) return false;
        // Two sets match on info only when both are null or info.equals holds, after the parent
        // fields already matched.
        if (info != null ? !info.equals(that.info) : that.info != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + seq;
        result = 31 * result + repetitions;
        // A null info adds 0, matching equals, where two null infos count as equal.
        result = 31 * result + (info != null ? info.hashCode() : 0);
        return result;
    }
}
