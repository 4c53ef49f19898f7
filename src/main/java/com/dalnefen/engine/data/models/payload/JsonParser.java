/*
 * Turns JSON text into the payload holder objects. getManifest and getWorkoutPayLoad parse the
 * whole string, then pass each named array to a list helper and each named object to a
 * single-object decoder. Every single decoder reads its required keys in turn and, on the first
 * JSONException, logs under TAG and returns null. Every list helper drops those nulls and any
 * element that is not an object, so one bad entry only removes itself. At the top level the two
 * entry points differ: getManifest throws, while getWorkoutPayLoad returns null.
 */
package com.dalnefen.engine.data.models.payload;

import android.text.TextUtils;
import android.util.Log;

import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.Focus;
import com.dalnefen.engine.data.models.Help;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    static String TAG = "JsonParser";

    /**
     * Each get call throws when its key is missing or can't be converted, so one absent field
     * makes the whole exercise null rather than partly filled. The time, rid and trid groups are
     * all read as longs.
     */
    private static DataExercise getDataExercise(JSONObject in) {
        DataExercise out = new DataExercise();
        try {
            out.xid = in.getInt("xid");
            out.vid = in.getInt("vid");
            out.calories = in.getDouble("calories");
            out.fid = in.getInt("fid");
            out.name = in.getString("name");
            out.word = in.getString("word");
            out.desc = in.getString("description");
            out.lid = in.getInt("lid");

            out.time1 = in.getLong("time1");
            out.time2 = in.getLong("time2");
            out.time3 = in.getLong("time3");
            out.time4 = in.getLong("time4");

            out.rid1 = in.getLong("rid1");
            out.rid2 = in.getLong("rid2");
            out.rid3 = in.getLong("rid3");
            out.rid4 = in.getLong("rid4");

            out.trid1 = in.getLong("trid1");
            out.trid2 = in.getLong("trid2");
            out.trid3 = in.getLong("trid3");
            out.trid4 = in.getLong("trid4");

            return out;
        } catch (JSONException e) {
            Log.e(TAG, "failed to decode json object to DataExercise obj", e);
            return null;
        }
    }

    /**
     * Walks the array in order. An element that isn't a JSON object is logged here, and one that
     * fails to decode was already logged by getDataExercise; both are left out. The list can
     * therefore be shorter than the array, and it is empty, not null, for an empty array.
     */
    public static List<DataExercise> getDataExercises(JSONArray in) {
        List<DataExercise> out = new ArrayList<>();

        for (int i = 0; i < in.length(); i++) {
            try {
                JSONObject line = in.getJSONObject(i);
                DataExercise exercise = getDataExercise(line);
                if (exercise != null) out.add(exercise);
            } catch (JSONException e) {
                Log.e(TAG, "failed to get DataExercise JSONobject", e);
            }
        }

        return out;
    }

    /**
     * Called by getWorkoutPayLoad for the single info object; any missing key yields null, which
     * is stored as payload.info.
     */
    public static DataInfo getDataInfo(JSONObject in) {
        DataInfo out = new DataInfo();

        try {
            out.speech = in.getString("speech");
            out.vid = in.getInt("vid");
            out.wid = in.getInt("wid");
            out.days = in.getInt("days");
            out.exercises = in.getInt("exercises");
            return out;
        } catch (JSONException e) {
            Log.e(TAG, "failed to decode json object to DataInfo obj", e);
            return null;
        }
    }

    /**
     * All seven keys are required; one missing key discards the whole item.
     */
    private static DataItem getDataItem(JSONObject in) {
        DataItem out = new DataItem();
        try {
            out.xiid = in.getInt("xiid");
            out.did = in.getInt("did");
            out.wid = in.getInt("wid");
            out.xid = in.getInt("xid");
            out.sets = in.getInt("sets");
            out.reps = in.getInt("reps");
            out.name = in.getString("name");

            return out;
        } catch (JSONException e) {
            Log.e(TAG, "failed to decode json object to DataItem obj", e);
            return null;
        }
    }

    /**
     * Same filtering as getDataExercises: undecodable or non-object elements are skipped, so order
     * is kept but the count can drop.
     */
    public static List<DataItem> getDataItems(JSONArray in) {
        List<DataItem> out = new ArrayList<>();

        for (int i = 0; i < in.length(); i++) {
            try {
                JSONObject line = in.getJSONObject(i);
                DataItem exercise = getDataItem(line);
                if (exercise != null) out.add(exercise);
            } catch (JSONException e) {
                Log.e(TAG, "failed to get DataExercise JSONobject", e);
            }
        }

        return out;
    }

    /**
     * Decodes the payload's workout object, with description filling desc and rid filling file.
     * Any missing key, or a rid that is neither empty-like nor a number, makes the result null.
     */
    public static DataWorkout getDataWorkout(JSONObject in) {
        DataWorkout dataWorkout = new DataWorkout();
        try {
            dataWorkout.wid = in.getInt("wid");
            dataWorkout.fid = in.getInt("fid");
            dataWorkout.mid = in.getInt("mid");
            dataWorkout.metric = in.getInt("metric");
            dataWorkout.sku = in.getString("sku");
            dataWorkout.vid = in.getInt("vid");
            dataWorkout.name = in.getString("name");
            dataWorkout.desc = in.getString("description");

            // rid can arrive empty or as null. Every occurrence of the text null is removed from
            // its string form, and if nothing remains, file is 0; otherwise rid is read again as a
            // long. Example: null becomes an empty string and gives file 0, while 12345 stays and
            // gives file 12345.
            String content = in.getString("rid").replace("null", "");
            dataWorkout.file = TextUtils.isEmpty(content) ? 0 : in.getLong("rid");
            dataWorkout.thumb = in.getString("thumb");
            dataWorkout.active = in.getInt("active");
            dataWorkout.type = in.getInt("type");
            dataWorkout.cooldown = in.getInt("cooldown");

            return dataWorkout;
        } catch (JSONException e) {
            Log.e(TAG, "failed to decode json object to DataWorkout obj", e);
            return null;
        }
    }

    /**
     * bytes is read with getInt and widened into the long field. This decoder serves both the
     * manifest's primary object and, through getDataWorkoutInfos, each workouts entry; on failure
     * it returns null.
     */
    public static DataWorkoutInfo getDataWorkoutInfo(JSONObject in) {
        DataWorkoutInfo dataWorkoutInfo = new DataWorkoutInfo();
        try {
            dataWorkoutInfo.wid = in.getInt("wid");
            dataWorkoutInfo.bytes = in.getInt("bytes");

            return dataWorkoutInfo;
        } catch (JSONException e) {
            Log.e(TAG, "failed to decode json object to DataWorkoutInfo obj", e);
            return null;
        }
    }

    /**
     * Builds the manifest's workouts list, skipping entries that aren't objects or lack wid or
     * bytes.
     */
    public static List<DataWorkoutInfo> getDataWorkoutInfos(JSONArray in) {
        List<DataWorkoutInfo> out = new ArrayList<>();

        for (int i = 0; i < in.length(); i++) {
            try {
                JSONObject line = in.getJSONObject(i);
                DataWorkoutInfo exercise = getDataWorkoutInfo(line);
                if (exercise != null) out.add(exercise);
            } catch (JSONException e) {
                Log.e(TAG, "failed to get DataWorkoutInfo JSONobject", e);
            }
        }

        return out;
    }

    /**
     * Requires did, wid, day and rest; any missing key makes the day null, and getDays then skips
     * it.
     */
    private static Day getDay(JSONObject in) {
        Day day = new Day();

        try {
            day.did = in.getInt("did");
            day.wid = in.getInt("wid");
            day.day = in.getInt("day");
            day.rest = in.getInt("rest");

            return day;
        } catch (JSONException e) {
            Log.e(TAG, "failed to decode json object to Day obj", e);
            return null;
        }
    }

    /**
     * Keeps array order; the list is empty for an empty array and never holds null.
     */
    public static List<Day> getDays(JSONArray in) {
        List<Day> out = new ArrayList<>();

        for (int i = 0; i < in.length(); i++) {
            try {
                JSONObject line = in.getJSONObject(i);
                Day exercise = getDay(line);
                if (exercise != null) out.add(exercise);
            } catch (JSONException e) {
                Log.e(TAG, "failed to get Day JSONobject", e);
            }
        }

        return out;
    }

    /**
     * Reads fid, area and color; one missing key makes the focus null.
     */
    private static Focus getFocus(JSONObject in) {
        Focus out = new Focus();
        try {
            out.fid = in.getInt("fid");
            out.area = in.getString("area");
            out.color = in.getString("color");

            return out;
        } catch (JSONException e) {
            Log.e(TAG, "failed to decode json object to DataWorkoutInfo obj", e);
            return null;
        }
    }

    /**
     * Builds the manifest's focus list; bad entries are dropped rather than failing the whole
     * manifest.
     */
    public static List<Focus> getFocuses(JSONArray in) {
        List<Focus> out = new ArrayList<>();

        for (int i = 0; i < in.length(); i++) {
            try {
                JSONObject line = in.getJSONObject(i);
                Focus exercise = getFocus(line);
                if (exercise != null) out.add(exercise);
            } catch (JSONException e) {
                Log.e(TAG, "failed to get Focus JSONobject", e);
            }
        }

        return out;
    }

    /**
     * Unlike getDataWorkout, this reads rid with getInt, so rid has to be a plain number; a null
     * or empty rid discards the whole help entry.
     */
    private static Help getHelp(JSONObject in) {
        Help help = new Help();
        try {
            help.hid = in.getInt("hid");
            help.wid = in.getInt("wid");
            help.rid = in.getInt("rid");
            help.xid = in.getInt("xid");
            help.description = in.getString("description");
            return help;
        } catch (JSONException e) {
            Log.e(TAG, "failed to decode json object to DataWorkout obj", e);
            return null;
        }
    }

    /**
     * Help entries are collected in order; each failed one is logged and dropped.
     */
    public static List<Help> getHelps(JSONArray in) {
        List<Help> out = new ArrayList<>();

        for (int i = 0; i < in.length(); i++) {
            try {
                JSONObject line = in.getJSONObject(i);
                Help exercise = getHelp(line);
                if (exercise != null) out.add(exercise);
            } catch (JSONException e) {
                Log.e(TAG, "failed to get Help JSONobject", e);
            }
        }

        return out;
    }

    /**
     * Throws JSONException when the text is not a JSON object or when workouts, primary, version
     * or focuses is missing; faults inside entries are absorbed by the helpers instead. primary
     * can still be null if its own wid or bytes is missing.
     */
    public static DataManifest getManifest(String in) throws JSONException {
        JSONObject jsonObject = new JSONObject(in);
        DataManifest manifest = new DataManifest();
        manifest.workouts = getDataWorkoutInfos(jsonObject.getJSONArray("workouts"));
        manifest.primary = getDataWorkoutInfo(jsonObject.getJSONObject("primary"));
        manifest.version = jsonObject.getString("version");
        manifest.focuses = getFocuses(jsonObject.getJSONArray("focuses"));
        return manifest;
    }

    /**
     * Any top-level failure returns null without logging: unparsable text, or a missing days,
     * items, exercises, workout, helps or info key. workout and info can also be null on their own
     * when only their decoders fail, so callers must check them as well as the payload.
     */
    public static WorkoutPayload getWorkoutPayLoad(String in) {
        try {
            JSONObject jsonObject = new JSONObject(in);
            WorkoutPayload payload = new WorkoutPayload();
            payload.days = getDays(jsonObject.getJSONArray("days"));
            payload.items = getDataItems(jsonObject.getJSONArray("items"));
            payload.exercises = getDataExercises(jsonObject.getJSONArray("exercises"));
            payload.workout = getDataWorkout(jsonObject.getJSONObject("workout"));
            payload.helps = getHelps(jsonObject.getJSONArray("helps"));
            payload.info = getDataInfo(jsonObject.getJSONObject("info"));

            return payload;
        } catch (JSONException e) {
            return null;
        }
    }
}
