/*
 * Describes one calendar month: display names, start and end times in milliseconds, its array of
 * CalendarDay cells, a current-month flag and a day offset. The names fall back to text derived
 * from timeMillis when unset. Equality and hashing compare the fields directly, and the month
 * travels through a Parcel with its days nested as a typed array.
 */
package com.dalnefen.workout.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalnefen.workout.util.DateUtils;

import java.util.Arrays;

public class CalendarMonth implements Parcelable {

	public String name;
	public String shortName;
	public long timeMillis;
	public long endMillis;
	public CalendarDay[] days;
	public boolean current;
	public int dayOffset;

	public CalendarMonth() {
	}

	/**
	 * With name null or empty, the month-of-year text for the date at timeMillis is returned
	 * instead, so a month always has a label.
	 */
	public String getName() {
		if (!TextUtils.isEmpty(name))
			return name;
		return DateUtils.toDateTime(timeMillis).monthOfYear().getAsText();
	}

	public String getShortName() {
		if (!TextUtils.isEmpty(shortName))
			return shortName;
		return DateUtils.toDateTime(timeMillis).monthOfYear().getAsShortText();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		CalendarMonth that = (CalendarMonth) o;

		if (current != that.current)
			return false;
		if (endMillis != that.endMillis)
			return false;
		if (dayOffset != that.dayOffset)
			return false;
		if (timeMillis != that.timeMillis)
			return false;
		// Arrays.equals compares element by element, and CalendarDay shown here does not override
		// equals, so two months match only when each position holds the same day object.
		if (!Arrays.equals(days, that.days))
			return false;
		return !(name != null ? !name.equals(that.name) : that.name != null);

	}

	@Override
	public int hashCode() {
		// Hashes a subset of the fields equals compares (timeMillis is left out), so equal months
		// still get equal hashes.
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + (int) (endMillis ^ (endMillis >>> 32));
		result = 31 * result + (current ? 1 : 0);
		result = 31 * result + Arrays.hashCode(days);
		result = 31 * result + dayOffset;
		return result;
	}

	private CalendarMonth(Parcel source) {
		this.name = source.readString();
		this.timeMillis = source.readLong();
		this.endMillis = source.readLong();
		this.current = (source.readByte() != 0);
		// The array is sized from the count written just before it, then readTypedArray fills it.
		// shortName is not in the parcel, so an unparceled month derives its short name from
		// timeMillis.
		this.days = new CalendarDay[source.readInt()];
		source.readTypedArray(days, CalendarDay.CREATOR);
		this.dayOffset = source.readInt();
	}

	public static final Creator<CalendarMonth> CREATOR = new Creator<CalendarMonth>() {
		public CalendarMonth createFromParcel(Parcel source) {
			return new CalendarMonth(source);
		}

		public CalendarMonth[] newArray(int size) {
			return new CalendarMonth[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeLong(timeMillis);
		dest.writeLong(endMillis);
		dest.writeByte((byte) (current ? 1 : 0));
		// days must be non-null here; its length goes out first so the reader can allocate the
		// array before filling it.
		dest.writeInt(days.length);
		dest.writeTypedArray(days, flags);
		dest.writeInt(dayOffset);
	}

}
