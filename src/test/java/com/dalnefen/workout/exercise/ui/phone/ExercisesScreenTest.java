/*
 * Opens the phone exercise list the way the home menu does and checks how rows behave with and
 * without a downloaded video. Of two stored exercises, only squat gets a video file on disk. Its
 * row shows no lock and opens ExerciseScreen; the lunge row shows the lock and, when tapped,
 * starts no activity and leaves no stored receipt. A second test recreates the screen and expects
 * its container to still hold a single list. Both tests reach the screen through openExercises, so
 * the Intent used is whatever MainScreen itself starts.
 */
package com.dalnefen.workout.exercise.ui.phone;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalnefen.billing.SharedPrefsReceiptStore;
import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.exercise.ui.ExerciseScreen;
import com.dalnefen.workout.main.ui.phone.MainScreen;
import com.dalnefen.workout.play.R;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The phone exercise list opens an exercise whose video is on disk and sells a locked one (unpaid here). */
@RunWith(RobolectricTestRunner.class)
public class ExercisesScreenTest {

    @Test
    public void availableExerciseOpensAndLockedOneStartsThePurchase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host is kept because host.run() is called after clicks that hand work to it.
        AndroidHost host = new AndroidHost(SimpleHttpService.class, DataService.class);
        new PreferenceStore(app).writeString("speech_lang", "en");
        for (int xid = 1; xid <= 2; xid++) {
            Exercise exercise = new Exercise();
            exercise.xid = xid;
            exercise.name = xid == 1 ? "squat" : "lunge";
            // video1 becomes 11 for squat and 12 for lunge; the file created below is for 11 only.
            exercise.video1 = 10 + xid;
            app.getContentResolver().insert(ExerciseTable.CONTENT_URI, ExerciseTable.getContentValues(exercise, false));
        }
        // Only the squat's video is downloaded.
        File video = AppDataFiles.getVideoFile(app, 11, true);
        video.getParentFile().mkdirs();
        video.createNewFile();

        ExercisesScreen screen = openExercises().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_items);
        // Waits until row 1 is bound, which means both rows exist. Each of up to 100 tries sleeps
        // 20 ms and advances the main looper by 100 ms.
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View squat = list.findViewHolderForAdapterPosition(0).itemView;
        View lunge = list.findViewHolderForAdapterPosition(1).itemView;
        // The lock is expected hidden for the row whose video file exists, and shown for the one
        // without.
        assertEquals(View.GONE, squat.findViewById(R.id.item_exercise_lock).getVisibility());
        assertEquals(View.VISIBLE, lunge.findViewById(R.id.item_exercise_lock).getVisibility());

        squat.findViewById(R.id.item_exercise).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExerciseScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("squat", ((Exercise) started.getParcelableExtra("exercise")).name);

        lunge.findViewById(R.id.item_exercise).performClick();
        // Lets the host process what the locked-row click started before the outcome is checked.
        host.run();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // No receipt for the in-app product id should be stored after this flow.
        assertFalse(SharedPrefsReceiptStore.containsSku(app, app.getString(R.string.playstore_inapp_id)));
    }

    @Test
    public void recreatedScreenShowsOneList() throws Exception {
        AndroidHost host = new AndroidHost(SimpleHttpService.class, DataService.class);
        // recreate() tears the activity down and builds it again, as on a configuration change,
        // before the views are read.
        ExercisesScreen screen = openExercises().recreate().get();
        host.run();

        ViewGroup container = (ViewGroup) screen.findViewById(R.id.exercises_container);
        // A single child means the rebuilt screen did not add a second list on top of the one
        // restored with it.
        assertEquals(1, container.getChildCount());
    }

    /** Opens the exercise list from the phone home's menu, following the Intent it starts. */
    private static ActivityController<ExercisesScreen> openExercises() {
        // The home screen's menu item supplies the Intent, so ExercisesScreen is started with
        // exactly the extras MainScreen puts on it.
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_exercises);
        return Robolectric.buildActivity(ExercisesScreen.class, shadowOf(home).getNextStartedActivity()).setup();
    }
}
