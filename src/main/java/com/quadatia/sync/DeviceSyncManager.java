/*
 * Turns the app's locally stored custom workouts, completed sessions and preferences into a
 * SyncItem for upload, and applies a downloaded SyncItem back onto the content provider and
 * PreferenceStore. Export reads the custom workouts, then each workout's days in did order, then
 * each day's exercise items. It nests them as a JSON string of {day, exercises} objects, the same
 * shape parseWorkout reads back. Import starts in updateLocalProfile, which compares the remote
 * timestamp with the stored sync_timestamp. Only if the remote one is newer does
 * setCurrentDeviceProfile write workouts, sessions and settings, in that order, and record the new
 * sync time.
 */
package com.quadatia.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayInfo;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseItem;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.Exercise_itemsTable;
import com.dalnefen.engine.data.models.Session;
import com.dalnefen.engine.data.models.SessionTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.quadatia.network.models.SessionItem;
import com.quadatia.network.models.SettingsItem;
import com.quadatia.network.models.SyncItem;
import com.quadatia.network.models.WorkoutItem;
import com.quadatia.repository.DayCacheRepository;
import com.quadatia.repository.DayPresenter;
import com.quadatia.repository.DayRepository;
import com.quadatia.repository.DayViewContract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSyncManager implements SyncManager {

  private final Context context;
  private final PreferenceStore settings;
  /**
   * Reassigned for each imported workout in setCurrentDeviceProfile, so after an import only the
   * last repository and presenter created are held here.
   */
  private DayRepository workoutData;
  private DayPresenter workoutRunner;

  public DeviceSyncManager(Context context) {
    this.context = context;
    settings = new PreferenceStore(context);
  }

  /**
   * Booleans are sent as 1 or 0. Music and voice coach default to on when unset, while female uses
   * readBoolean's own default. The stored startdate long is wrapped as a Date of epoch
   * milliseconds.
   */
  private SettingsItem buildSettingsItem(String id) {
    SettingsItem item = new SettingsItem();
    item.setChannelid(id);
    item.setFemale(settings.readBoolean("female") ? 1 : 0);
    item.setPref_music_on(settings.readBooleanOr("pref_music_on", true) ? 1 : 0);
    item.setPref_voice_coach(settings.readBooleanOr("pref_voice_coach", true) ? 1 : 0);
    item.setSpeech_lang(settings.readStringOrNull("speech_lang"));
    item.setStartdate(new Date(settings.readLongOrMinusOne("startdate")));
    return item;
  }

  /**
   * Expects item.getDays() to be a JSON array string whose elements each hold a day object under
   * "day" and an exercise array under "exercises", the shape getCurrentDeviceProfile writes. A
   * missing key or malformed string throws JSONException, which ends the whole import in
   * setCurrentDeviceProfile.
   */
  private static DeviceSyncManager.WorkoutPlan parseWorkout(WorkoutItem item) throws JSONException {
    DeviceSyncManager.WorkoutPlan workoutPlan = new DeviceSyncManager.WorkoutPlan();
    workoutPlan.workout = item.toWorkout();

    JSONArray daysPayload = new JSONArray(item.getDays());
    int length = daysPayload.length();
    for (int i = 0; i < length; i++) {
      JSONObject dayPayloadJson = daysPayload.getJSONObject(i);
      DeviceSyncManager.DayPlan dayPlan = new DeviceSyncManager.DayPlan();
      dayPlan.day = Day.fromJsonObject(dayPayloadJson.getJSONObject("day"));
      dayPlan.exercises = DeviceSyncManager.parseExercises(dayPayloadJson.getJSONArray("exercises"));
      workoutPlan.days.add(dayPlan);
    }
    return workoutPlan;
  }

  /**
   * Selects the workout's days by wid, sorted by did, so the exported days array follows did
   * order.
   */
  private List<Day> loadDays(Workout workout) {
    Cursor cursor = context.getContentResolver()
                           .query(DayTable.CONTENT_URI, null,
                                  "wid=?",
                                  new String[] { String.valueOf(workout.wid) },
                                  "did ASC");
    return DayTable.getRows(cursor, true);
  }

  /**
   * Converts each SessionItem in list order; a JSONException from any item stops the conversion
   * and propagates to the caller.
   */
  private static List<Session> toSessions(List<SessionItem> sessionItems) throws JSONException {
    List<Session> sessions = new ArrayList<>();
    int len = sessionItems.size();
    for (int j = 0; j < len; j++) {
      SessionItem sessionItem = sessionItems.get(j);
      sessions.add(sessionItem.toSession());
    }
    return sessions;
  }

  /**
   * Builds one ExerciseItem per JSON object, keeping the array order.
   */
  private static List<ExerciseItem> parseExercises(JSONArray day) throws JSONException {
    List<ExerciseItem> exercises = new ArrayList<>(day.length());
    int length = day.length();
    for (int i = 0; i < length; i++) {
      exercises.add(ExerciseItem.fromJsonObject(day.getJSONObject(i)));
    }
    return exercises;
  }

  /**
   * Collects the exercise items whose did matches the day and serializes each with toJsonObject,
   * giving the array stored under "exercises" for that day.
   */
  private JSONArray exercisesToJson(Day itemDay) throws JSONException {
    Cursor eitems = context.getContentResolver()
                           .query(Exercise_itemsTable.CONTENT_URI, null, "did=?",
                                  new String[] { String.valueOf(itemDay.did) },
                                  "did ASC");
    List<ExerciseItem> exercises = Exercise_itemsTable.getRows(eitems, true);
    JSONArray exercisesPayload = new JSONArray();
    for (ExerciseItem item1 : exercises) {
      exercisesPayload.put(item1.toJsonObject());
    }
    return exercisesPayload;
  }

  /**
   * Only custom=1 workouts go into the profile, each with a days string built from its days and
   * their exercises, while every session row is included. When markLocal is true the item is
   * stamped with the current time; otherwise its timestamp is left as SyncItem creates it.
   */
  @Override public SyncItem getCurrentDeviceProfile(boolean markLocal) {
    Log.d("DeviceSyncManager", "getCurrentDeviceProfile() called with: setTimestamp = [" + markLocal + "]");
    SyncItem item = new SyncItem();
    String channelId = getSyncChannelId();

    // workouts
    Cursor wout = context.getContentResolver().query(WorkoutTable.CONTENT_URI, null,
                                                     "custom=1", null,
                                                     "_id ASC");
    List<Workout> workouts = WorkoutTable.getRows(wout, true);
    List<WorkoutItem> workoutItems = new ArrayList<>();
    for (Workout workout : workouts) {
      WorkoutItem wi1 = WorkoutItem.fromWorkout(workout, channelId);
      List<Day> dayList = loadDays(workout);

      JSONArray daysPayload = new JSONArray();
      for (Day day : dayList) {
        try {
          JSONObject dayItem = new JSONObject();
          dayItem.put("day", day.toJsonObject());
          dayItem.put("exercises", exercisesToJson(day));
          daysPayload.put(dayItem);
        } catch (Exception e) {
          Log.e("DeviceSyncManager", "getCurrentDeviceProfile: failed to generate days payload", e);
        }
      }
      // The days travel as one JSON string rather than nested objects, and parseWorkout parses
      // this string back on import.
      wi1.setDays(daysPayload.toString());
      workoutItems.add(wi1);
    }
    item.setWorkouts(workoutItems);

    // sessions
    Cursor cur = context.getContentResolver().query(SessionTable.CONTENT_URI, null,
                                                    null, null, "_id ASC");
    List<Session> sessions = SessionTable.getRows(cur, true);
    List<SessionItem> sessionItems = new ArrayList<>();
    for (Session session : sessions) {
      sessionItems.add(SessionItem.fromSession(session, channelId));
    }
    item.setSessions(sessionItems);
    item.setSettings(buildSettingsItem(channelId));
    if (markLocal) {
      item.setTimestamp(new Date());
    }
    item.setDevice(Build.DEVICE);
    item.setChannel(getSyncChannel());
    return item;
  }

  public String getSyncChannelId() {
    return settings.readStringOrNull("sync_channelid");
  }

  @Override public void updateLocalProfile(SyncItem item) {
    Log.d("DeviceSyncManager", "updateLocalProfile() called with: item = [" + item + "]");
    // sync_timestamp reads as 0 when it has never been written, so a first import runs whenever
    // the remote timestamp is more than 10 seconds after the epoch.
    long lastLocalSyncTime = settings.readLong("sync_timestamp", 0L);
    long lastRemoteSyncTime = item.getTimestamp().getTime();
    // Difference in whole seconds, truncated by integer division. For example, local 1000 ms and
    // remote 12500 ms give 11, which applies the remote profile, while remote 11999 ms gives 10,
    // which does not.
    long diff = (lastRemoteSyncTime - lastLocalSyncTime) / 1000;
    Log.d("DeviceSyncManager", "last local: " + new Date(lastLocalSyncTime));
    Log.d("DeviceSyncManager", "last remote: " + new Date(lastRemoteSyncTime));
    Log.d("DeviceSyncManager", "last remote (UTC): " + item.getUTCTimestamp());
    Log.d("DeviceSyncManager", "difference: " + diff + "]");
    // The remote profile is applied only when it is more than 10 seconds newer than the last local
    // sync; otherwise the device data is kept as it is.
    if (diff > 0 && diff > 10) {
      setCurrentDeviceProfile(item);
    } else {
      Log.d("DeviceSyncManager", "updateLocalProfile() not updating with server as Device has fresher sync");
    }
  }

  public String getSyncChannel() {
    return settings.readStringOrNull("sync_channel");
  }

  /**
   * Writes in three stages inside one try: workouts, then sessions, then settings. A JSONException
   * in any stage is logged, and the later stages and the sync_timestamp update are skipped, while
   * rows already written stay.
   */
  public void setCurrentDeviceProfile(SyncItem parsedPayload) {
    Log.d("DeviceSyncManager", "setCurrentDeviceProfile() called with: payload = [" + parsedPayload + "]");
    try {
      // update workouts
      List<WorkoutItem> workoutItems = parsedPayload.getWorkouts();
      for (WorkoutItem wi : workoutItems) {
        DeviceSyncManager.WorkoutPlan workoutPlan = parseWorkout(wi);
        // Workouts are matched by name among custom workouts, so an incoming workout whose name is
        // already in use locally is neither imported nor updated.
        if (!customWorkoutExists(workoutPlan.workout)) {
          Log.d("DeviceSyncManager", workoutPlan.workout.toString());
          // Each new workout gets its own repository and presenter, whose view callback methods
          // all do nothing.
          workoutData = new DayCacheRepository(
              new WeakReference<>(context), workoutPlan.workout.name, workoutPlan.workout.cooldown);
          workoutRunner = new DayPresenter(workoutData, new DayViewContract.ViewCallback() {
            @Override public void onLoaded(DayInfo dayInfo, Exception exception) {
              // noop
            }

            @Override public void setLoading(boolean loading) {
              // noop
            }

            @Override public void onSaveFinished(boolean success) {
              // noop
            }
          }, settings.readBoolean("female"));
          // Only the first day plan of the workout is loaded and filled with exercises; a workout
          // with no days creates nothing.
          if (workoutPlan.days.size() > 0) {
            DeviceSyncManager.DayPlan dayPlan = workoutPlan.days.get(0);
            workoutRunner.loadDay(dayPlan.day.did);
            for (ExerciseItem ei : dayPlan.exercises) {
              // Each exercise is looked up by its xid in the exercise table and added with the
              // sets and reps carried in the payload.
              Cursor cursor = context.getContentResolver().query(ExerciseTable.CONTENT_URI, null,
                                                                 "xid=?",
                                                                 new String[] { String.valueOf(ei.xid) },
                                                                 null);
              Exercise exercise = ExerciseTable.getRow(cursor, true);
              workoutRunner.addExercise(exercise, ei.sets, ei.reps);
            }
            // Called once per workout, after all of the day's exercises have been added and before
            // clearCache.
            workoutRunner.save();
            workoutRunner.clearCache();
          }
        }
      }
      // update sessions
      List<Session> sessions = toSessions(parsedPayload.getSessions());
      int len = sessions.size();
      for (int k = 0; k < len; k++) {
        String log = "";
        Session session = sessions.get(k);
        // A session counts as present when a row has the same started, completed, did and wid.
        // Only new sessions are inserted, so repeating an import does not duplicate them.
        if (!sessionExists(session)) {
          log = "[]+ " + session;
          ContentValues values = new ContentValues();
          // Before the insert, the session's day row is marked completed, with the session's
          // completion time stored in ts.
          values.put("ts", session.completed.getTime());
          values.put("completed", true);
          context.getContentResolver().update(DayTable.CONTENT_URI, values, "did=?",
                                              new String[] { String.valueOf(session.did) });
          context.getContentResolver().insert(SessionTable.CONTENT_URI, SessionTable.getContentValues(session, false));
        } else {
          log = "[]- " + session;
        }
        Log.w("DeviceSyncManager", log);
      }
      // update settings
      SettingsItem settingsItem = parsedPayload.getSettings();
      // Settings are overwritten without any check; values above 0 become true, matching the 1/0
      // encoding from buildSettingsItem.
      settings.writeBoolean("female", settingsItem.getFemale() > 0);
      settings.writeString("speech_lang", settingsItem.getSpeech_lang());
      settings.writeBoolean("pref_voice_coach", settingsItem.getPref_voice_coach() > 0);
      settings.writeBoolean("pref_music_on", settingsItem.getPref_music_on() > 0);
      settings.writeLong("startdate", settingsItem.getStartdate().getTime());
      // Records the local time of this import, which the next updateLocalProfile compares against.
      settings.writeLong("sync_timestamp", new Date().getTime());
    } catch (JSONException e) {
      Log.e("DeviceSyncManager", Log.getStackTraceString(e));
    }
  }

  /**
   * True when a row matches all four of started, completed, did and wid; false when the query
   * yields no cursor.
   */
  private boolean sessionExists(Session session) {
    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor = contentResolver
        .query(SessionTable.CONTENT_URI, null,
               "started=? AND completed=? AND did=? AND wid=?",
               new String[] {
                   String.valueOf(session.started.getTime()), String.valueOf(session.completed.getTime()),
                   String.valueOf(session.did), String.valueOf(session.wid)
               }, null);
    boolean exists = false;
    if (cursor != null) {
      exists = cursor.getCount() > 0;
      cursor.close();
    }
    return exists;
  }

  /**
   * Matches by name only, among custom=1 rows; false when the query yields no cursor.
   */
  private boolean customWorkoutExists(Workout workout) {
    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor = contentResolver
        .query(WorkoutTable.CONTENT_URI, null,
               "name=? AND custom=1",
               new String[] {
                   workout.name
               }, null);
    boolean exists = false;
    if (cursor != null) {
      exists = cursor.getCount() > 0;
      cursor.close();
    }
    return exists;
  }

  /**
   * One parsed workout with its days in payload order.
   */
  private static class WorkoutPlan {

    public List<DeviceSyncManager.DayPlan> days = new ArrayList<>();
    public Workout workout;
  }

  /**
   * One day of a parsed workout, with its exercise items in payload order.
   */
  private static class DayPlan {

    public Day day;
    public List<ExerciseItem> exercises = new ArrayList<>();
  }
}
