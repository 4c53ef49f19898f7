/*
 * Turns a downloaded WorkoutPayload into the app's Workout, ExerciseItem and Exercise models.
 * convertWorkout maps the workout fields and writes its Base64 thumbnail as a PNG under the
 * storage directory's thumbs folder. convertItems and convertExercises map the payload lists field
 * by field. The converter holds the payload and Context for all three calls, and convertWorkout
 * clears the payload's encoded thumbnail, so it is meant to run once per payload.
 */
package com.dalnefen.engine.data.helpers;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseItem;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.payload.DataExercise;
import com.dalnefen.engine.data.models.payload.DataItem;
import com.dalnefen.engine.data.models.payload.WorkoutPayload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WorkoutPayloadConverter {

    private static final String tag = "b";

    private final Context context;
    private final WorkoutPayload payload;

    public WorkoutPayloadConverter(WorkoutPayload payload, Context context) {
        this.context = context;
        this.payload = payload;
    }

    public Workout convertWorkout(boolean saveExternal) throws IOException {
        Workout workoutDto = new Workout();
        workoutDto.desc = payload.workout.desc;
        workoutDto.fid = payload.workout.fid;
        workoutDto.rid = payload.workout.file;
        workoutDto.mid = payload.workout.mid;
        workoutDto.name = payload.workout.name;
        workoutDto.sku = payload.workout.sku;
        // The integer flags become booleans, with pro true only for vid 1 and active true only for
        // active 1; any other value gives false.
        workoutDto.pro = payload.workout.vid == 1 ? true : false;
        workoutDto.wid = payload.workout.wid;
        Log.d(tag, "[wid:" + workoutDto.wid + "] [pro:" + workoutDto.pro + "]");
        workoutDto.active = payload.workout.active == 1 ? true : false;
        workoutDto.type = payload.workout.type;
        workoutDto.cooldown = payload.workout.cooldown;

        File folder = new File(AppDataFiles.getStorageDir(context, saveExternal).getAbsolutePath() + "/" + "thumbs");
        folder.mkdirs();
        // The thumbnail is named after the workout's resource id, for example rid 42 gives
        // thumbs/42.png.
        File thumb = new File(folder.getAbsolutePath(), workoutDto.rid + ".png");
        Log.d(tag, "[name: + " + thumb.getName() + "] [file:" + thumb.getAbsolutePath() + "]");

        byte[] bytes = Base64.decode(payload.workout.thumb, Base64.DEFAULT);
        // The stream is opened in append mode, and an IOException from decoding or writing
        // propagates to the caller before the Workout is returned.
        FileOutputStream fos = new FileOutputStream(thumb, true);
        fos.write(bytes);
        fos.flush();
        fos.close();

        // release the encoded thumbnail once it has been written to disk
        payload.workout.thumb = null;

        return workoutDto;
    }

    public List<ExerciseItem> convertItems() {
        List<ExerciseItem> items = new ArrayList<>();
        // One ExerciseItem is built per payload item, in payload order.
        for (DataItem i : payload.items) {
            ExerciseItem item = new ExerciseItem();
            item.did = i.did;
            item.reps = i.reps;
            item.seq = i.did;
            item.sets = i.sets;
            item.xid = i.xid;
            item.xiid = i.xiid;
            items.add(item);
        }
        return items;
    }

    public List<Exercise> convertExercises(boolean saveExternal) throws IOException {
        List<Exercise> exercises = new ArrayList<>();
        File directory = new File(AppDataFiles.getStorageDir(context, saveExternal).getAbsolutePath() + "/thumbs");
        directory.mkdirs();
        for (DataExercise e : payload.exercises) {
            Exercise exercise = new Exercise();
            exercise.calories = e.calories;
            exercise.desc = e.desc;
            exercise.time1 = e.time1;
            exercise.time2 = e.time2;
            exercise.time3 = e.time3;
            exercise.time4 = e.time4;
            exercise.fid = e.fid;
            exercise.lid = e.lid;
            exercise.name = e.name;
            // The payload's trid fields fill the thumbnail slots and its rid fields fill the video
            // slots.
            exercise.thumb1 = e.trid1;
            exercise.thumb2 = e.trid2;
            exercise.thumb3 = e.trid3;
            exercise.thumb4 = e.trid4;
            exercise.video1 = e.rid1;
            exercise.video2 = e.rid2;
            exercise.video3 = e.rid3;
            exercise.video4 = e.rid4;
            exercise.word = e.word;
            exercise.xid = e.xid;
            // The opposite of the workout's pro flag: an exercise is available only when vid is 0.
            exercise.available = e.vid == 0 ? true : false;
            exercises.add(exercise);
        }
        return exercises;
    }
}
