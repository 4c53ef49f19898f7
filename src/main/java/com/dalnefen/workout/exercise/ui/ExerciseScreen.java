/*
 * Plays the video of one exercise in a full-screen activity and records the view with the App
 * Indexing API. The exercise comes from the launching intent, either as a parcelable extra or as a
 * name at the end of a VIEW link that is looked up in the exercise table, or from saved state on
 * recreation. loadVideo picks one of four video ids, resolves it to a local file and hands it to a
 * PlaybackSession bound to the SurfaceView. The player reports back through the PlayerView
 * methods, which toggle the surface, loader and error views. Key presses reach onCommand through
 * KeyHandler, and the 360 switch reloads the video.
 */
package com.dalnefen.workout.exercise.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.models.Exercise;
import com.dalnefen.engine.data.models.ExerciseTable;
import com.dalnefen.workout.keys.KeyHandler;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.Screen;
import com.dalnefen.workout.util.DateUtils;
import com.quadatia.player.DefaultPlayback;
import com.quadatia.player.Playback;
import com.quadatia.player.PlaybackSession;
import com.quadatia.player.PlayerContract;
import com.quadatia.player.BasePlayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ExerciseScreen extends Screen implements KeyHandler.KeyCallback, PlayerContract.PlayerView {

    /**
     * Base of the deep link used for App Indexing; the exercise name is appended as the last path
     * segment.
     */
    private static final Uri BASE_URI = Uri.parse("android-app://com.dalnefen.workout.play" + "/http/trainer.example/exercise/");

    private TextView nameView;
    private GoogleApiClient apiClient;
    private Exercise exercise;
    private SurfaceView videoSurface;
    private View loaderView;
    private Switch video360Switch;
    /**
     * Holds the negation of the flag last passed to loadVideo, which lets command 3 flip between
     * the two variants.
     */
    private boolean is360;
    private KeyHandler keyHandler2;
    private PlayerContract.Player videoPlayer;
    private Playback playerController;
    private String videoPath;
    private String exerciseName;
    private String exerciseDesc;
    private View errorView;
    private AspectRatioFrameLayout videoFrame;
    String logTag = ExerciseScreen.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exercise_screen);

        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build();

        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        video360Switch = (Switch) findViewById(R.id.video_360);
        errorView = findViewById(R.id.video_error);
        videoSurface = (SurfaceView) findViewById(R.id.video_surface);
        videoSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
        loaderView = findViewById(R.id.video_loader);
        nameView = (TextView) findViewById(R.id.exercise_info_name);

        // The mode value is passed to the playback through setMode as given.
        playerController = new DefaultPlayback(this);
        playerController.setMode(201);
        // The session drives playback onto the surface; it is also registered as a SurfaceHolder
        // callback so it learns when the surface is created and destroyed.
        PlaybackSession session = new PlaybackSession(videoSurface.getHolder(), playerController, this);
        videoPlayer = session;
        videoSurface.getHolder().addCallback(session);

        // A first launch reads the exercise from the intent. A recreated activity rebuilds it from
        // the bundle keys written by onSaveInstanceState and reloads the 360 variant.
        if(savedInstanceState == null) {
            onNewIntent(getIntent());
        } else {
            videoPath = savedInstanceState.getString("x_path");
            exerciseName = savedInstanceState.getString("x_name");
            exerciseDesc = savedInstanceState.getString("x_desc");
            exercise = savedInstanceState.getParcelable("x_exercise");
            loadVideo(true);
        }

        // exerciseName is set at this point by either branch above, because both of them end in
        // loadVideo.
        nameView.setText(DateUtils.format(exerciseName));

        // When the switch is checked, loadVideo gets false; when it is cleared, loadVideo gets
        // true.
        video360Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loadVideo(!isChecked);
            }
        });
        keyHandler2 = new KeyHandler(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the playback created in onCreate once the activity is gone.
        playerController.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KeyHandler sees each key first; a key it handles is consumed here and never reaches the
        // default Activity handling.
        if (keyHandler2.handleKey(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A VIEW intent with data is treated as a deep link: the text after the last slash is
        // URL-decoded and used as a substring match on the exercise name. For example,
        // ".../exercise/Push%20Up" becomes "Push Up" and matches rows where name LIKE "%Push Up%".
        // Any other intent must carry the exercise as the "exercise" parcelable extra.
        String action = intent.getAction();
        String data = intent.getDataString();
        Exercise x;
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String name = data.substring(data.lastIndexOf("/") + 1);
            try {
                name = URLDecoder.decode(name, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(logTag, "failed to decode exercise name");
            }
            Log.d(logTag, "[exercise:" + name + "]");
            Cursor c = getContentResolver().query(ExerciseTable.CONTENT_URI,
                    null, "name LIKE ?", new String[]{"%" + name + "%"}, null);
            x = ExerciseTable.getRow(c, true);
        } else {
            x = intent.getParcelableExtra("exercise");
        }
        exercise = x;
        loadVideo(true);
    }

    /**
     * Resolves the chosen video id to its local file path and caches the exercise name and
     * description for saving state, then starts playback. The is360 field is stored inverted, so
     * after loadVideo(true) it is false, and the next command 3 calls loadVideo(false).
     */
    private void loadVideo(boolean is360) {
        long videoId = chooseVideoId(is360);
        this.is360 = !is360;
        videoPath = AppDataFiles.getVideoFile(this, videoId, true).getAbsolutePath();
        exerciseName = exercise.name;
        exerciseDesc = exercise.desc;
        playCurrentVideo();
    }

    /**
     * The isFemale flag picks between the pairs video2/video4 and video1/video3. The second video
     * of a pair is used only when a 360 video is asked for and its id is positive. Otherwise the
     * first one is used. For example, with isFemale false, is360 true and video3 equal to 0, the
     * result is video1.
     */
    private long chooseVideoId(boolean is360) {
        return isFemale ? (is360 && exercise.video4 > 0) ? exercise.video4 : exercise.video2 :
                (is360 && exercise.video3 > 0) ? exercise.video3 : exercise.video1;
    }

    private void playCurrentVideo() {
        File file = new File(videoPath);
        // Splits the absolute path into its folder and file name, because VideoFile describes the
        // source in those two parts.
        videoPlayer.play(new VideoFile(file.getParent(), file.getName()), true);
        Log.d(logTag, "video: " + videoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        videoPath = savedInstanceState.getString("x_path");
        exerciseName = savedInstanceState.getString("x_name");
        exerciseDesc = savedInstanceState.getString("x_desc");
        exercise = savedInstanceState.getParcelable("x_exercise");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 360 switch is hidden when deviceType is "TV" and shown on any other device.
        video360Switch.setVisibility("TV".equals(deviceType) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Exercise fields are stored only when an exercise is loaded; the path is always written,
        // even when it is null.
        if(exercise != null) {
            outState.putParcelable("x_exercise", exercise);
            outState.putString("x_name", exercise.name);
            outState.putString("x_desc", exercise.desc);
        }
        outState.putString("x_path", videoPath);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects the client and starts an App Indexing view action for the exercise's deep link.
        // onStop ends the same action and then disconnects, so both of them need the same non-null
        // exercise.
        if(exercise != null) {
            apiClient.connect();

            Action viewAction = Action.newAction(Action.TYPE_VIEW,
                    exercise.name,
                    BASE_URI.buildUpon().appendPath(exercise.name).build()
            );
            AppIndex.AppIndexApi.start(apiClient, viewAction).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if (status.isSuccess()) {
                        Log.d(logTag, "App Indexing API: Recorded recipe "
                                + exercise.name + " view successfully.");
                    } else {
                        Log.e(logTag, "App Indexing API: There was an error recording the recipe view."
                                + status.toString());
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        if(exercise != null) {
            Action viewAction = Action.newAction(Action.TYPE_VIEW,
                    exercise.name,
                    BASE_URI.buildUpon().appendPath(exercise.name).build()
            );
            AppIndex.AppIndexApi.end(apiClient, viewAction).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if (status.isSuccess()) {
                        Log.d(logTag, "App Indexing API: Recorded recipe "
                                + exercise.name + " view end successfully.");
                    } else {
                        Log.e(logTag, "App Indexing API: There was an error recording the recipe view."
                                + status.toString());
                    }
                }
            });
            // Disconnects only after end has been issued, because the end call needs the client
            // connected.
            apiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onPlayerSizeChanged(int width, int height, float pixelWidthAspectRatio) {
        Log.d(logTag, "onVideoSizeChanged() [width:" + width + "] [height:" + height + "] [ratio:" + pixelWidthAspectRatio + "]");
        // The frame ratio is the displayed width divided by the height. For example, 1280 × 720
        // with a pixel ratio of 1.0 gives about 1.78. A height of 0 falls back to a square ratio
        // of 1, which avoids dividing by zero.
        videoFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthAspectRatio) / height);
    }

    @Override
    public void onPlaybackTick(long second, long duration, int totalSeconds) {

    }

    @Override
    public void showPlaying(BasePlayer.PlaybackSource r) {
        Log.d(logTag, "showPlaying() [file:" + r + "]");
    }

    @Override
    public void showPlayerPause(boolean pause) {
        Log.d(logTag, "showPlayerPause() [pause:" + pause + "]");
    }

    @Override
    public void showPlayerLoading(boolean show) {
        Log.d(logTag, "showPlayerLoading() [show:" + show + "]");
        // INVISIBLE rather than GONE keeps the surface in the layout while the loader is shown.
        videoSurface.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        loaderView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPlayerError() {
        videoSurface.setVisibility(View.INVISIBLE);
        loaderView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        Log.d(logTag, "showPlayerError()");
    }

    @Override
    public boolean onCommand(int action) {
        switch (action) {
            case 1:
                Log.d(logTag, "ACTION_NEXT");
                return true;
            case 2:
                Log.d(logTag, "ACTION_PREV");
                return true;
            case 3: {
                // switch to the other video variant
                if(is360) loadVideo(true);
                else loadVideo(false);
                return true;
            }
            case 5:
            case 6:
                return true;
        }
        return false;
    }

    /**
     * Describes a local video file by its folder and file name. The flags mark it as a file URI
     * that is neither remote, nor in the app files directory, nor audio-only.
     */
    private class VideoFile implements BasePlayer.PlaybackSource {

        public final String directory, name;

        private VideoFile(String path, String name) {
            this.name = name;
            this.directory = path;
        }

        @Override
        public boolean isFileUri() {
            return true;
        }

        @Override
        public boolean isRemote() {
            return false;
        }

        @Override
        public boolean isInFilesDir() {
            return false;
        }

        @Override
        public boolean isAudioOnly() {
            return false;
        }

        @Override
        public String getFileName() {
            return name;
        }

        @Override
        public String getFolder() {
            return directory;
        }

    }

}
