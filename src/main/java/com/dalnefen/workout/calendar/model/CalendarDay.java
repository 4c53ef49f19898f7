/*
 * Holds one calendar cell: its day of month, weekday, start and end bounds in milliseconds, an
 * attached Day record and a selection flag. It can be written to and rebuilt from an Android
 * Parcel through CREATOR and writeToParcel.
 */
package com.dalnefen.workout.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnefen.engine.data.models.Day;

public class CalendarDay implements Parcelable {

	String tag = CalendarDay.class.getSimpleName();

	public boolean selected;
	public int dayOfMonth;
	public Day day;
	public long startMillis;
	public long endMillis;
	public int weekday;

	public CalendarDay(int dayOfMonth, int weekday, long startMillis,
					   long endMillis, Day day, boolean selected) {
		this.dayOfMonth = dayOfMonth;
		this.weekday = weekday;
		this.startMillis = startMillis;
		this.endMillis = endMillis;
		this.day = day;
		this.selected = selected;
	}

	// weekday is not part of the parcel
	private CalendarDay(Parcel source) {
		// Fields are read in exactly the order writeToParcel writes them; changing one side
		// without the other shifts every later value.
		this.dayOfMonth = source.readInt();
		this.startMillis = source.readLong();
		this.endMillis = source.readLong();
		this.day = source.readParcelable(Day.class.getClassLoader());
		this.selected = (source.readByte() != 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CalendarDay> CREATOR = new Creator<CalendarDay>() {
		public CalendarDay createFromParcel(Parcel source) {
			return new CalendarDay(source);
		}

		public CalendarDay[] newArray(int size) {
			return new CalendarDay[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(dayOfMonth);
		dest.writeLong(startMillis);
		dest.writeLong(endMillis);
		dest.writeParcelable(day, 0);
		// The flag goes out as a single byte, 1 or 0, and the reader treats any nonzero byte as
		// true.
		dest.writeByte((byte) (selected ? 1 : 0));
	}

}
