/*
 * Bundles a day's exercise list, workout, exercise count, duration and required list into one
 * Parcelable.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DayInfo implements Parcelable {

    /**
     * Both lists start empty, so callers can add to them right after construction.
     */
    public List<ExerciseInfo> exercises = new ArrayList<>();
    public List<Integer> required = new ArrayList<>();
    public Workout workout;
    public int exerciseCount;
    public long duration;

    public DayInfo() {

    }

    /**
     * Reads in the order writeToParcel writes: typed exercise list, workout, count, duration, then
     * required. A fresh list is created first because readList appends into the list it is given.
     */
    protected DayInfo(Parcel in) {
        exercises = in.createTypedArrayList(ExerciseInfo.CREATOR);
        workout = in.readParcelable(Workout.class.getClassLoader());
        exerciseCount = in.readInt();
        duration = in.readLong();
        required = new ArrayList<>();
        in.readList(required, List.class.getClassLoader());
    }

    public static final Creator<DayInfo> CREATOR = new Creator<DayInfo>() {
        @Override
        public DayInfo createFromParcel(Parcel in) {
            return new DayInfo(in);
        }

        @Override
        public DayInfo[] newArray(int size) {
            return new DayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(exercises);
        dest.writeParcelable(workout, 0);
        dest.writeInt(exerciseCount);
        dest.writeLong(duration);
        dest.writeList(required);
    }
}
