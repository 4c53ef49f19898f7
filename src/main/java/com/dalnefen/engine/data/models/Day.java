/*
 * Models one day of a workout plan: did and wid identifiers, a day number, a rest flag and
 * completion state, carried over both Parcel and JSON. The Parcel form keeps _id and writes -1 for
 * a missing completion date; the JSON form leaves out _id. Ordering uses did alone, while equality
 * also checks wid, day and completed, so compareTo can return 0 for two days that are not equal.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Day implements Parcelable, Comparable<Day> {

    public int did, wid, day, rest;
    public boolean completed;
    public Date dateCompleted;
    public long _id;

    public Day() {
    }

    private Day(Parcel in) {
        did = in.readInt();
        wid = in.readInt();
        day = in.readInt();
        completed = in.readByte() != 0;
        long timeInMillis = in.readLong();
        // -1 is the value writeToParcel writes for a null date, so null comes back as null.
        dateCompleted = timeInMillis == -1 ? null : new Date(timeInMillis);
        _id = in.readLong();
        rest = in.readInt();
    }

    public static final Creator<Day> CREATOR = new Creator<Day>() {
        @Override
        public Day createFromParcel(Parcel in) {
            return new Day(in);
        }

        @Override
        public Day[] newArray(int size) {
            return new Day[size];
        }
    };

    /**
     * Every key must be present, because getInt, getBoolean and getLong throw JSONException
     * otherwise; _id stays 0, and ts always produces a Date, never null.
     */
    public static Day fromJsonObject(JSONObject object) throws JSONException {
        Day day = new Day();
        day.did = object.getInt("did");
        day.wid = object.getInt("wid");
        day.day = object.getInt("day");
        day.rest = object.getInt("rest");
        day.completed = object.getBoolean("completed");
        day.dateCompleted = new Date(object.getLong("ts"));
        return day;
    }

    @Override
    public int compareTo(Day other) {
        if(did > other.did) {
            return 1;
        } else if(did < other.did) {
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
        if(o == null || getClass() != o.getClass()) return false;

        Day day1 = (Day) o;

        // _id, rest and dateCompleted are ignored, so a stored row and a JSON copy of the same day
        // compare equal.
        return completed == day1.completed && day == day1.day && did == day1.did && wid == day1.wid;
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares.
        int result = 0;
        result = 31 * result + did;
        result = 31 * result + wid;
        result = 31 * result + day;
        result = 31 * result + (completed ? 1 : 0);
        return result;
    }

    /**
     * Only the value 1 marks a rest day; any other value means a training day.
     */
    public boolean isRestDay() {
        return rest == 1;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("did", did);
        object.put("wid", wid);
        object.put("day", day);
        object.put("rest", rest);
        object.put("completed", completed);
        // dateCompleted must be non-null here, because getTime is called on it directly.
        object.put("ts", dateCompleted.getTime());
        return object;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(did);
        dest.writeInt(wid);
        dest.writeInt(day);
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeLong(dateCompleted != null ? dateCompleted.getTime() : -1);
        dest.writeLong(_id);
        dest.writeInt(rest);
    }

    public static final class Mapper {

    }
}
