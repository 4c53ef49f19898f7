/*
 * Builds one workout day in the content provider, opens DayScreen on it, and checks both branches
 * of its play button. The test inserts a workout with a 30000 cooldown, a day with did 70, and two
 * exercises that are tied to that day through exercise items. It then starts DayScreen with the
 * Day parcel. With the music preference off, play starts SessionScreen directly, passing the
 * exercises, the day, the cooldown, a playlist of -1 and casting false. With the preference on, a
 * playlist chooser opens first, and the id of the playlist picked there is sent instead. The
 * preference is written after the screen is built and before each click.
 */
package com.dalnefen.workout.day.ui.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.DayTable;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.engine.data.models.ExerciseItem;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.PlaylistTable;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.engine.data.models.Exercise_itemsTable;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.engine.data.models.WorkoutTable;
import com.dalnefen.workout.play.R;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A day's exercises are listed and play starts SessionScreen with the extras it reads, with
 * music on after the playlist is picked.
 * The program rows are written through the provider (the first-run install of data.zip is not
 * run here).
 */
@RunWith(RobolectricTestRunner.class)
public class DayScreenTest {

    @Test
    public void dayListsExercisesAndPlayStartsSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a SimpleHttpService instance as the binder for binds to that component, so a
        // bindService call from the activity connects to a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SimpleHttpService.class),
                Robolectric.setupService(SimpleHttpService.class).onBind(new Intent(app, SimpleHttpService.class)));
        ContentResolver cr = app.getContentResolver();
        Workout workout = new Workout();
        workout.wid = 7;
        workout.name = "Test";
        workout.cooldown = 30000;
        // The workout row holds the cooldown; the day only links to it through wid 7, and the
        // session extra below is expected to carry that 30000.
        cr.insert(WorkoutTable.CONTENT_URI, WorkoutTable.getContentValues(workout, false));
        Day day = new Day();
        day._id = 1;
        day.did = 70;
        day.wid = 7;
        day.day = 1;
        cr.insert(DayTable.CONTENT_URI, DayTable.getContentValues(day, false));
        // Each of the two passes stores an exercise and an item with did 70, the day's did, so the
        // day lists both exercises in seq order 1 and 2.
        for (int xid = 1; xid <= 2; xid++) {
            Exercise exercise = new Exercise();
            exercise.xid = xid;
            exercise.name = "exercise" + xid;
            exercise.available = true;
            cr.insert(ExerciseTable.CONTENT_URI, ExerciseTable.getContentValues(exercise, false));
            ExerciseItem item = new ExerciseItem();
            item.xiid = 100 + xid;
            item.did = 70;
            item.xid = xid;
            item.seq = xid;
            item.sets = 3;
            item.reps = 10;
            cr.insert(Exercise_itemsTable.CONTENT_URI, Exercise_itemsTable.getContentValues(item, false));
        }

        Intent intent = new Intent(app, DayScreen.class);
        // The screen gets the whole Day parcel, not just an id; the session extra is later checked
        // for the same did.
        intent.putExtra("day", day);
        intent.putExtra("day_index", 1);
        Activity dayScreen = Robolectric.buildActivity(DayScreen.class, intent).setup().get();
        RecyclerView list = (RecyclerView) dayScreen.findViewById(R.id.day_exercises);
        // Two items were stored against did 70, so the list adapter should report exactly 2 rows.
        assertEquals(2, list.getAdapter().getItemCount());

        new PreferenceStore(app).writeBoolean("pref_music_on", false);
        dayScreen.findViewById(R.id.day_action).performClick();
        Intent started = shadowOf(dayScreen).getNextStartedActivity();
        assertEquals("com.dalnefen.workout.session.ui.SessionScreen", started.getComponent().getClassName());
        ArrayList<ExerciseInfo> exercises = started.getParcelableArrayListExtra("exercises");
        assertEquals(2, exercises.size());
        assertEquals(70, ((Day) started.getParcelableExtra("day")).did);
        assertEquals(30000, started.getIntExtra("cooldowntime", 0));
        // getLongExtra defaults to 0 here, so a result of -1 shows the screen put -1 explicitly
        // when music is off.
        assertEquals(-1L, started.getLongExtra("playlist", 0));
        // The default is true, so false can only come from an extra the screen set.
        assertEquals(false, started.getBooleanExtra("casting", true));

        // With music on, the chooser lists the playlists and the one picked goes to the session.
        for (String name : new String[]{"Default", "Run"}) {
            Playlist playlist = new Playlist();
            playlist.name = name;
            playlist.created = new Date();
            // Playlists are inserted only now, after the first branch has run without any.
            cr.insert(PlaylistTable.CONTENT_URI, PlaylistTable.getContentValues(playlist, false));
        }
        new PreferenceStore(app).writeBoolean("pref_music_on", true);
        dayScreen.findViewById(R.id.day_action).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup group = (RadioGroup) chooser.findViewById(R.id.playlist_selection_radio_group);
        // One radio button per stored playlist. With Default and Run, Run sits at index 1 whether
        // the list follows insert order or name order.
        assertEquals(2, group.getChildCount());
        RadioButton run = (RadioButton) group.getChildAt(1);
        assertEquals("Run", run.getText().toString());
        run.setChecked(true);
        // Checking Run and then confirming with the positive button is what sends that playlist to
        // the session.
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main looper, so the session start has
        // happened before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(dayScreen).getNextStartedActivity();
        // Each radio button carries its Playlist as a tag, so the expected id comes from the same
        // object that was picked. A default of -1 makes a missing extra fail unless the id itself
        // is -1.
        assertEquals(((Playlist) run.getTag(R.id.playlist))._id, started.getLongExtra("playlist", -1L));
    }
}
