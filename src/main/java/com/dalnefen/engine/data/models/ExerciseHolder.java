/*
 * Wraps an Exercise with sets, reps and a sequence number, so holders can be sorted by seq and
 * passed as Parcelables.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class ExerciseHolder implements Parcelable, Comparable<ExerciseHolder> {

    public boolean empty;
    /**
     * Sets and reps default to 3 and 5; the Parcel constructor replaces both with the stored
     * values.
     */
    public int sets = 3, reps = 5, seq;
    public Exercise exercise;

    protected ExerciseHolder(Parcel in) {
        exercise = in.readParcelable(Exercise.class.getClassLoader());
        empty = in.readByte() != 0;
        sets = in.readInt();
        reps = in.readInt();
        seq = in.readInt();
    }

    public static final Creator<ExerciseHolder> CREATOR = new Creator<ExerciseHolder>() {
        @Override
        public ExerciseHolder createFromParcel(Parcel in) {
            return new ExerciseHolder(in);
        }

        @Override
        public ExerciseHolder[] newArray(int size) {
            return new ExerciseHolder[size];
        }
    };

    public ExerciseHolder(boolean empty, Exercise exercise) {
        this.empty = empty;
        // Integer.MAX_VALUE sorts a new holder after every holder with a smaller seq.
        seq = Integer.MAX_VALUE;
        this.exercise = exercise;
    }

    @Override
    public int compareTo(@NonNull ExerciseHolder other) {
        // Comparing explicitly instead of subtracting keeps the sign right even when seq is
        // MAX_VALUE and the other seq is negative.
        if(seq > other.seq) {
            return 1;
        } else if(seq < other.seq) {
            return -1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(exercise, 0);
        dest.writeByte((byte) (empty ? 1 : 0));
        dest.writeInt(sets);
        dest.writeInt(reps);
        dest.writeInt(seq);
    }
}
