/*
 * Holds one exercise-item record of integer fields and moves it between JSON, an Android Parcel,
 * sorting and equality checks. fromJsonObject and toJsonObject use the same six keys, so a JSON
 * round trip keeps those fields, while _id is carried only through parcels. The parcel constructor
 * reads fields in exactly the order writeToParcel writes them, _id last. Sorting looks at seq
 * alone, while equals and hashCode use the six int fields and leave _id out.
 */
package com.dalnefen.engine.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseItem implements Parcelable, Comparable<ExerciseItem> {

    public int xiid;

    public int did;

    public int seq;

    public int xid;

    public int sets;

    public int reps;

    /**
     * Row key carried through parcels only; it is left out of JSON, equals and hashCode, so two
     * items differing only in _id are equal.
     */
    public long _id;
    public static final Parcelable.Creator<ExerciseItem> CREATOR =
            new Parcelable.Creator<ExerciseItem>() {

        public ExerciseItem createFromParcel(Parcel in) {
            return new ExerciseItem(in);
        }

        public ExerciseItem[] newArray(int size) {
            return new ExerciseItem[size];
        }
    };

    /**
     * getInt throws JSONException when any of the six keys is missing or cannot be read as a
     * number, so a partial object yields no item at all.
     */
    public static ExerciseItem fromJsonObject(JSONObject jobj) throws JSONException {

        ExerciseItem data = new ExerciseItem();

         data.xiid = jobj.getInt("xiid");
         data.xid = jobj.getInt("xid");
         data.did = jobj.getInt("did");
         data.seq = jobj.getInt("seq");
         data.sets = jobj.getInt("sets");
         data.reps = jobj.getInt("reps");

        return data;

    }

    public JSONObject toJsonObject() throws JSONException {

        JSONObject obj = new JSONObject();

        obj.put("xiid", xiid);
        obj.put("did", did);
        obj.put("seq", seq);
        obj.put("xid", xid);
        obj.put("sets", sets);
        obj.put("reps", reps);

        return obj;

    }

    public static final class Mapper {
    }

    @Override
    public int compareTo(ExerciseItem another) {

        if (this.seq > another.seq) {
            return 1;
        } else if (this.seq < another.seq) {
            return -1;
        } else {
            return 0;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must match writeToParcel in order and type; swapping any two would shift every later
     * field, ending with the long _id.
     */
    private ExerciseItem(Parcel in) {
        xiid = in.readInt();
        did = in.readInt();
        seq = in.readInt();
        xid = in.readInt();
        sets = in.readInt();
        reps = in.readInt();
        _id = in.readLong();
    }

    public ExerciseItem() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(xiid);
        dest.writeInt(did);
        dest.writeInt(seq);
        dest.writeInt(xid);
        dest.writeInt(sets);
        dest.writeInt(reps);
        dest.writeLong(_id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExerciseItem)) return false;

        ExerciseItem that = (ExerciseItem) o;

        if (did != that.did) return false;
        if (reps != that.reps) return false;
        if (seq != that.seq) return false;
        if (sets != that.sets) return false;
        if (xid != that.xid) return false;
        if (xiid != that.xiid) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same six fields that equals compares, so equal items always share a hash.
        int result = 0;
        result = 31 * result + xiid;
        result = 31 * result + did;
        result = 31 * result + seq;
        result = 31 * result + xid;
        result = 31 * result + sets;
        result = 31 * result + reps;
        return result;
    }
}
