/*
 * Groups everything decoded from one workout payload by JsonParser.getWorkoutPayLoad; workout and
 * info are null when their own decoding failed.
 */
package com.dalnefen.engine.data.models.payload;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.Help;

import java.util.List;

public class WorkoutPayload {

    public DataWorkout workout;

    public List<Day> days;
    public List<Help> helps;
    public List<DataItem> items;
    public List<DataExercise> exercises;

    public DataInfo info;

}
