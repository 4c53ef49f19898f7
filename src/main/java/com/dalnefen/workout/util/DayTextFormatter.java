package com.dalnefen.workout.util;

import android.content.Context;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.workout.play.R;

import java.lang.reflect.Field;

/**
 * Text for program days, and lookup of resource ids by name.
 */
public class DayTextFormatter {

    /**
     * Rest days read as the rest label; any other day as its day number.
     */
    public static String format(Context context, Day day) {
        // The day number is written without locale digits.
        return day.isRestDay() ? context.getString(R.string.calendar_rest) : String.valueOf(day.day);
    }

    /**
     * Reads the static int field of that name from the given class, e.g. a drawable id holder;
     * 0 when there is no such field.
     */
    public static int getResourceId(Class<?> ids, String name) {
        try {
            // getField finds public fields only, inherited ones too. getInt(null) needs a static
            // int. Any other case throws, and the catch turns it into 0, which Android never uses
            // as a resource id.
            Field field = ids.getField(name);
            return field.getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
