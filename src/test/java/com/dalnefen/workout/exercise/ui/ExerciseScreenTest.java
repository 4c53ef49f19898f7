package com.dalnefen.workout.exercise.ui;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.play.R;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The deep link http://trainer.example/exercise/NAME opens ExerciseScreen on the named exercise. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseScreenTest {

    @Test
    public void deepLinkPlaysTheNamedExercise() {
        Application app = RuntimeEnvironment.getApplication();
        new AndroidHost(SimpleHttpService.class);
        String[] names = {"push_up", "squat"};
        for (int i = 0; i < names.length; i++) {
            Exercise exercise = new Exercise();
            exercise.xid = i + 1;
            exercise.name = names[i];
            // video1 is 11 for push_up and 22 for squat, so the numbers in the paths differ.
            exercise.video1 = 11 * (i + 1);
            exercise.available = true;
            app.getContentResolver().insert(ExerciseTable.CONTENT_URI, ExerciseTable.getContentValues(exercise, false));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://trainer.example/exercise/squat"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity asks the package manager's intent filters, so this fails if the manifest
        // does not route the browsable link to ExerciseScreen.
        assertEquals(ExerciseScreen.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        // After resolution is checked, the intent is pinned to this app's package before the
        // activity is built directly.
        intent.setPackage(app.getPackageName());
        ActivityController<ExerciseScreen> controller = Robolectric.buildActivity(ExerciseScreen.class, intent).setup();
        // Advances the main looper by 2 s so loading work posted during setup has run before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ExerciseScreen screen = controller.get();

        // The name is compared case-insensitively, so any case the screen uses for display passes.
        assertTrue(((TextView) screen.findViewById(R.id.exercise_info_name)).getText().toString().equalsIgnoreCase("squat"));
        assertEquals(View.GONE, screen.findViewById(R.id.video_loader).getVisibility());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // squat is xid 2 with video1 22, so a path ending in /videos/22.mp4 means the screen used
        // squat and not push_up's 11.
        assertTrue(state.getString("x_path").endsWith("/videos/22.mp4"));
    }
}
