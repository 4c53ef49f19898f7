/*
 * Pairs an ExerciseItem with its Exercise, sorts pairs by the item's seq, and works out how long
 * the exercise takes from the item's sets and reps.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ExerciseInfo implements Parcelable, Comparable<ExerciseInfo> {

    public boolean empty;
    public ExerciseItem item;
    public Exercise exercise;

    public ExerciseInfo() {
    }

    public ExerciseInfo(boolean empty) {
        this.empty = empty;
    }

    /**
     * The empty flag is not part of the Parcel, so an instance rebuilt here always has empty set
     * to false.
     */
    private ExerciseInfo(Parcel in) {
        item = in.readParcelable(ExerciseItem.class.getClassLoader());
        exercise = in.readParcelable(Exercise.class.getClassLoader());
    }

    public static final Creator<ExerciseInfo> CREATOR = new Creator<ExerciseInfo>() {
        @Override
        public ExerciseInfo createFromParcel(Parcel in) {
            return new ExerciseInfo(in);
        }

        @Override
        public ExerciseInfo[] newArray(int size) {
            return new ExerciseInfo[size];
        }
    };

    @Override
    public int compareTo(ExerciseInfo other) {
        // Both this item and the other's item must be non-null.
        if(item.seq > other.item.seq) {
            return 1;
        } else if(item.seq < other.item.seq) {
            return -1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(!(o instanceof ExerciseInfo)) return false;

        ExerciseInfo info = (ExerciseInfo) o;

        // exercise and item must both be non-null on this instance; hashCode combines the same two
        // fields.
        return exercise.equals(info.exercise) && item.equals(info.item);
    }

    public long getDuration(boolean isImular) {
        // Uses time2 when isImular is true and time1 otherwise, then multiplies. For example,
        // time1 of 30 with 3 sets of 5 reps gives 30 × 3 × 5 = 450.
        return (isImular ? exercise.time2 : exercise.time1) * item.sets * item.reps;
    }

    @Override
    public int hashCode() {
        int result = item.hashCode();
        result = 31 * result + exercise.hashCode();
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(item, 0);
        dest.writeParcelable(exercise, 0);
    }
}
