/*
 * Runs a workout session screen that plays exercise video with voice cues, a rep counter, a timer
 * and a background music player, optionally mirrored to a cast receiver. onCreate reads the launch
 * extras, picks a cast or device layout, builds the playlist, session manager, timer, voice,
 * surface and music collaborators, and hands them all to a WorkoutPresenter that then drives the
 * session. The activity is the view those collaborators call back into: the callbacks update
 * overlay text, rep counts, track info and the video aspect ratio, and while casting they also
 * forward text and screen changes through castManager. Remote key commands, on-screen buttons,
 * back presses and lifecycle events all reach sessionController, which pauses, resumes or
 * completes the session.
 */
package com.dalnefen.workout.session.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.anim.TextAnimator;
import com.dalnefen.workout.keys.KeyHandler;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.AccountScreen;
import com.quadatia.cast.message.CastMessages;
import com.quadatia.http.service.SimpleHttpInfo;
import com.quadatia.music.AlbumArtLoader;
import com.quadatia.music.MusicService;
import com.quadatia.music.MusicServiceClient;
import com.quadatia.mvp.account.AccountHelper;
import com.quadatia.playback.PlayerCallbacks;
import com.quadatia.playback.MusicController;
import com.quadatia.playback.Playlist2;
import com.quadatia.playback.PlaylistNavigator;
import com.quadatia.player.DefaultPlayback;
import com.quadatia.player.Playback;
import com.quadatia.player.PlaybackSession;
import com.quadatia.player.PlayerContract;
import com.quadatia.player.BasePlayer;
import com.quadatia.session.SessionCallbacks;
import com.quadatia.session.Playlist;
import com.quadatia.session.SessionSaveListener;
import com.quadatia.session.VideoPlaylist;
import com.quadatia.session.WorkoutPresenter;
import com.quadatia.playback2.PlaybackController;
import com.quadatia.playback2.SessionManager;
import com.quadatia.timer.TimerContract;
import com.quadatia.timer.TimerPresenter;
import com.quadatia.voice.SessionPresenter;
import com.quadatia.voice.VoiceControl;
import com.quadatia.voice.VoicePrompter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SessionScreen extends AccountScreen implements KeyHandler.KeyCallback, PlayerContract.PlayerView, PlayerCallbacks.PlayerListener,
        SessionCallbacks.PlayerEvents, com.quadatia.voice.SessionCallbacks.OverlayListener, TimerContract.PlaybackListener {

    String tag = SessionScreen.class.getSimpleName();
    private ImageView musicPauseButton;
    private ImageView musicNextButton;
    private ImageView musicPrevButton;
    private TextView musicArtistText;
    private TextView musicTitleText;
    private ArrayList<ExerciseInfo> exercises;
    private Day day;
    /**
     * Playlist id from the launch intent, defaulting to 0; it is passed to WorkoutPresenter and
     * also used to derive hasPlaylist.
     */
    private long playlistId;
    private boolean hasPlaylist;
    private MusicServiceClient musicPlayer;
    private TextView repsText;
    private TextView repsMaxText;
    private Playback overlayHelper;
    /**
     * Set only by onStateChanged; they gate the ACTION_UP and ACTION_DOWN key commands, while the
     * on-screen prev and next buttons ignore them.
     */
    private boolean upEnabled, downEnabled;
    private View musicView;
    private View musicIconControls;
    private ImageView musicIcon;
    private View musicProgress;
    private View errorLayer;
    private AspectRatioFrameLayout playerFrame;
    /**
     * Read once from the intent. It selects the layout, orientation and player type, and decides
     * whether text and screen changes are sent to the cast receiver.
     */
    private boolean casting;
    private TextView skipText;
    private TextView counterText;
    private TextView exerciseText;
    private TextView messageText;
    private View pauseView;
    /**
     * Read from the "cooldowntime" extra with a default of 15000 and passed unchanged to
     * SessionManager.
     */
    private long cooldownTime;
    /**
     * Holds the same object as sessionController. It is assigned in onCreate once the presenter
     * exists and is used for counter changes and the first onComplete.
     */
    private SessionCallbacks.CounterListener sessionControl;
    private VoiceControl sessionPlayer;
    private MusicController musicController;
    private TimerPresenter timerController;
    private PlaybackController playbackController;
    private WorkoutPresenter sessionController;
    private PlaybackSession surfaceController;
    private Playlist sessionModel;
    private Playlist2 audioSource;
    private SessionPresenter stepController;
    private View prevButton;
    private View nextButton;
    private TextAnimator textAnimator;
    private View progressView;
    private View overlayLayer;

    /**
     * Spinner and album icon are shown inversely, so one of them is always visible; only
     * musicProgress is null-checked, so musicIcon must exist in both layouts.
     */
    private void setMusicLoadingVisible(boolean visible) {
        if (musicProgress != null) {
            musicProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        musicIcon.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPlayerSizeChanged(int width, int height, float ratio) {
        Log.d(tag, "showPlayerSizeChanged() [width:" + width + "] [height:" + height + "] [ratio:" + ratio + "]");
        if (!casting) {
            // The frame ratio is width times pixel ratio over height. For example, 1280x720 at
            // ratio 1.0 gives about 1.78. A zero height falls back to 1 instead of dividing by
            // zero, and while casting the local frame is left untouched.
            playerFrame.setAspectRatio(height == 0 ? 1 : (width * ratio) / height);
        }
    }

    @Override
    public void onProgress(int reps, int total, int progress) {
        Log.d(tag, "showSessionProgress() [reps:" + reps + "] [max: " + total + "]  [progress:" + progress + "]");
        // Only reps and total are shown: reps 4 of 12 renders as "4" and "/12".
        repsText.setText(String.valueOf(reps));
        repsMaxText.setText("/" + total);
    }

    @Override
    public void showStartCountdown(long millisUntilFinished) {
        String say = "";
        // toSeconds truncates, so 2500 ms shows 2 and 900 ms shows 0. At 0 the spoken text stays
        // empty and the receiver gets an empty message, while the counter still shows 0.
        long secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
        if (secondsRemaining > 0) {
            say = String.valueOf(secondsRemaining);
        }
        counterText.setText(getString(R.string.session_starting_in, secondsRemaining));
        if (casting) {
            castManager.sendMessage(CastMessages.createTextMessage(say));
        }
    }


    @Override
    public void onPlaybackTick(long seconds, long totalSeconds, int progress) {
        //nothing to do
    }

    @Override
    public void onExerciseChanged(final ExerciseInfo info) {
        exerciseText.setText(info.exercise.name);
    }


    @Override
    public void showPlaying(final BasePlayer.PlaybackSource file) {
        Log.d(tag, "showPlaying() [file:" + file + "]");
    }


    @Override
    public void onTrackChanged(final MusicService.MusicFile file) {
        Log.d(tag, "playlistItemReady() [file:" + file + "]");
        // The spinner stays until onBusyChanged(false) hides it again.
        setMusicLoadingVisible(true);
        musicPlayer.playFile(file);
        // Local file URIs get album art read directly at 100x100. Any other track loads its
        // thumbName through Glide with a crossfade.
        if (file.isFileUri()) {
            musicIcon.setImageBitmap(AlbumArtLoader.getAlbumArt(this, file, 100, 100));
        } else {
            Log.d(tag, "render: " + file.thumbName);
            Glide.with(this).load(file.thumbName).crossFade().into(musicIcon);
        }
    }

    @Override
    public void onPlaybackState(final MusicService.MusicFile file, final boolean isPlaying, boolean hasPrev, boolean hasNext) {
        Log.d(tag, "showPlaylistPlaying() [file:" + file + "]");
        // The icon shows pause while playing and play while stopped. The tint is applied only on
        // the device layout, so the cast layout keeps the drawable's own colours.
        musicPauseButton.setImageResource(isPlaying ? R.drawable.ic_cast_pause : R.drawable.ic_cast_play);
        analytics.logSong(file, casting ? "CHROMECAST" : deviceType);
        if (!casting) {
            ThemeHelper.tintImage(musicPauseButton, ThemeHelper.getPrimaryColor(this));
        }
        // Track text and prev/next visibility update only while playing, so a stopped track keeps
        // its last shown labels. Empty artist or title becomes "--", and Html.fromHtml decodes
        // entities and markup in the metadata.
        if (isPlaying) {
            String artist = TextUtils.isEmpty(file.artist) ? "--" : file.artist;
            String title = TextUtils.isEmpty(file.title) ? "--" : file.title;
            musicArtistText.setText(Html.fromHtml(artist));
            musicTitleText.setText(Html.fromHtml(title));
            musicPrevButton.setVisibility(hasPrev ? View.VISIBLE : View.INVISIBLE);
            musicNextButton.setVisibility(hasNext ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onHttpStateChanged(boolean connected, SimpleHttpInfo info) {
        Log.d(tag, "showCastConnected() called with: connected = [" + connected + "], info = [" + info + "]");
        // Once the HTTP link is up while casting, the receiver is told to open the session screen
        // using the app files path. Then onComplete is called, the same call onCreate makes at
        // once for device playback.
        if (connected && casting) {
            CastMessages.CastMessage screenMessage = CastMessages.createScreenMessage(castManager.getUrl(), "screen_session", getFilesDir().getPath(), true, isFemale);
            castManager.sendMessage(screenMessage);
            sessionController.onComplete();
        }
    }

    @Override
    public void onStateChanged(boolean up, boolean down) {
        upEnabled = up;
        downEnabled = down;
        prevButton.setVisibility(upEnabled ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(downEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onCommand(int action) {
        // Every handled case returns true; unhandled actions go to the base class and its result
        // is returned.
        switch (action) {
            case 0:
                Log.d(tag, "ACTION_EXIT");
                // Running and not paused or completed: the first exit pauses. Already paused: the
                // voice prompter shuts down, playback is reported completed and the screen
                // finishes. Anything else falls back to the default back behaviour. This matches
                // onBackPressed.
                if (sessionController.isActive() && !sessionController.isPaused() && !sessionController.isCompleted()) {
                    sessionController.pause();
                } else if (sessionController.isPaused()) {
                    sessionPlayer.shutdown();
                    sessionController.onPlaybackCompleted();
                    finish();
                } else {
                    super.onBackPressed();
                }

                break;
            case 3:
                // While paused this calls onComplete, the same call the pause view and onResume
                // use when paused; if the presenter reports ready, it resumes instead.
                if (sessionController.isPaused()) {
                    sessionController.onComplete();
                } else if (sessionController.isReady()) {
                    sessionController.resume();
                }
                break;
            case 4:
                Log.d(tag, "ACTION_MEDIA_PLAYPAUSE/ACTION_SELECT");
                // A running session pauses. A session that is neither completed nor active gets
                // onComplete; a completed session ignores the key.
                if (sessionController.isActive() && !sessionController.isPaused() && !sessionController.isCompleted()) {
                    sessionController.pause();
                } else if (!sessionController.isCompleted() && !sessionController.isActive()) {
                    sessionController.onComplete();
                }
                break;
            case 5:
                Log.d(tag, "ACTION_UP");
                // Sends count change 3, the same call the prevButton click makes, but only when
                // onStateChanged last enabled the up direction.
                if (upEnabled) {
                    sessionControl.onCountChanged(3, true);
                }
                break;
            case 6:
                Log.d(tag, "ACTION_DOWN");
                // Sends count change 1, the same call the nextButton click makes, gated by the
                // down flag.
                if (downEnabled) {
                    sessionControl.onCountChanged(1, true);
                }
                break;
            case 8:
                Log.d(tag, "ACTION_PREV");
                musicController.loadPreviousItem();
                break;
            case 7:
                Log.d(tag, "ACTION_NEXT");
                musicController.loadNextItem();
                break;
            default:
                return super.onCommand(action);
        }
        return true;
    }

    protected void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras leave exercises and day null and fall back to defaults: 15000 cooldown,
        // not female, playlist 0, not casting.
        exercises = intent.getParcelableArrayListExtra("exercises");
        day = intent.getParcelableExtra("day");
        cooldownTime = intent.getIntExtra("cooldowntime", 15000);
        isFemale = intent.getBooleanExtra("female", false);
        playlistId = intent.getLongExtra("playlist", 0);
        // Ids 0 and 1 give false and 2 or higher give true, so the default of 0 means no playlist.
        hasPlaylist = playlistId > 1;
        casting = intent.getBooleanExtra("casting", false);
    }

    @Override
    public void onSessionError(Exception e) {
        Log.d(tag, "showSessionError() [error:" + e + "]");
        // An error shows the error layer and stops music, but the session presenter is not paused
        // from here.
        errorLayer.setVisibility(View.VISIBLE);
        musicPlayer.stop();
    }

    @Override
    public void showText(final String message) {
        // Views may only be touched on the UI thread, so the update is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sessionController.updateOverlay(true);
                overlayLayer.setVisibility(View.VISIBLE);
                // Repeating the text already shown neither restarts the animation nor resends it
                // to the receiver; a new message animates over 600 ms.
                if (!messageText.getText().toString().equals(message)) {
                    textAnimator.animateText(messageText, message, TimeUnit.MILLISECONDS.toMillis(600), null);
                    if (casting) {
                        CastMessages.CastMessage textMessage = CastMessages.createTextMessage(message);
                        castManager.sendMessage(textMessage);
                    }
                }
            }
        });

    }

    @Override
    public void showPlayerLoading(boolean show) {
        Log.d(tag, "showPlayerLoading() [show:" + show + "]");
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTimerPaused(boolean show, boolean reset) {
        Log.d(tag, "showTimerPaused() [paused:" + show + "] [completed:" + reset + "]");
        // Overlay visibility and the presenter's overlay flag are always set together, as in
        // onPaused, onCompleted and setSkipVisible.
        overlayLayer.setVisibility(show ? View.VISIBLE : View.GONE);
        sessionController.updateOverlay(show);
        // The completion line is shown only when the overlay appears and the presenter reports
        // completion; duration -1 is passed to the animator instead of a fixed time.
        if (show && sessionController.isCompleted()) {
            String say = getString(R.string.session_say_completed);
            textAnimator.animateText(messageText, say, -1, null);
            if (casting) {
                CastMessages.CastMessage textMessage = CastMessages.createTextMessage(say);
                castManager.sendMessage(textMessage);
            }
        }
    }

    @Override
    public void onTimerStarted() {
    }

    @Override
    public void showPlayerPause(boolean show) {
        Log.d(tag, "showPlayerPause() [pauseMedia:" + show + "]");
    }

    @Override
    public void onLoading(boolean show) {
        Log.d(tag, "showSessionLoading() [loading:" + show + "]");
        // Analytics records the session for this day and device type each time loading starts.
        if (show) {
            analytics.logSession(day, deviceType);
        }
    }

    @Override
    public void onPaused(boolean show) {
        Log.d(tag, "showSessionPause() [pause:" + show + "]");
        overlayLayer.setVisibility(show ? View.VISIBLE : View.GONE);
        sessionController.updateOverlay(show);
        String say = "";
        // Pausing clears the counter, stops music and shows the paused text. Resuming restarts
        // music, and the empty text clears both the on-screen message and the receiver's message.
        if (show) {
            //stop playlist player
            say = getString(R.string.session_paused);
            counterText.setText("");
            musicPlayer.stop();
        } else {
            //resume playlist player
            musicPlayer.play();
        }
        textAnimator.animateText(messageText, say, -1, null);
        if (casting) {
            CastMessages.CastMessage textMessage = CastMessages.createTextMessage(say);
            castManager.sendMessage(textMessage);
        }
    }

    @Override
    public void onCompleted(boolean show) {
        overlayLayer.setVisibility(show ? View.VISIBLE : View.GONE);
        sessionController.updateOverlay(show);
        Log.d(tag, "showSessionStopped() [completed:" + show + "]");
        // Music stops whether the overlay is being shown or hidden; the completion text appears
        // only when it is shown.
        musicPlayer.stop();
        if (show) {
            counterText.setText("");
            textAnimator.animateText(messageText, getString(R.string.session_say_completed), -1, null);
        }
    }

    @Override
    public void showPlayerError() {
        Log.d(tag, "showPlayerError()");
        errorLayer.setVisibility(View.GONE);
        musicPlayer.pause();
    }


    @Override
    public void setSkipVisible(boolean show) {
        skipText.setVisibility(show ? View.VISIBLE : View.GONE);
        overlayLayer.setVisibility(show ? View.VISIBLE : View.GONE);
        sessionController.updateOverlay(show);
    }

    @Override
    public void onLoaded(boolean playing) {
        Log.d(tag, "showPlaylistLoaded() [success:" + playing + "]");
        // The music service gets a different player type for casting than for the device.
        musicPlayer.setPlayerType(casting ? 202 : 200);
    }

    @Override
    public void onBackPressed() {
        // Same pause, then shutdown-and-finish, then default behaviour sequence as the ACTION_EXIT
        // command.
        if (sessionController.isActive() && !sessionController.isPaused() && !sessionController.isCompleted()) {
            sessionController.pause();
        } else if (sessionController.isPaused()) {
            sessionPlayer.shutdown();
            sessionController.onPlaybackCompleted();
            finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onBusyChanged(boolean show) {
        Log.d(tag, "showPlaylistLoading() [show:" + show + "]");
        // While a playlist item loads, the spinner replaces the icon and the track labels are
        // cleared until onPlaybackState fills them again.
        if (show) {
            setMusicLoadingVisible(true);
            musicArtistText.setText("");
            musicTitleText.setText("");
        } else {
            setMusicLoadingVisible(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: the layout, orientation and controller constructors all depend on
        // casting, isFemale, day, exercises, cooldown and playlist id.
        readIntentExtras();

        textAnimator = new TextAnimator();
        // Casting uses the cast layout in portrait, the device uses the device layout in
        // landscape.
        setContentView(casting ? R.layout.session_screen_cast : R.layout.session_screen_device);
        setRequestedOrientation(casting ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        playerFrame = (AspectRatioFrameLayout) findViewById(R.id.player_frame);
        errorLayer = findViewById(R.id.session_layer_error);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.player_surface);
        progressView = findViewById(R.id.player_progress);
        pauseView = findViewById(R.id.player_pause);
        counterText = (TextView) findViewById(R.id.player_counter);
        messageText = (TextView) findViewById(R.id.player_message);
        exerciseText = (TextView) findViewById(R.id.player_item);
        overlayLayer = findViewById(R.id.layer_overlay);
        skipText = (TextView) findViewById(R.id.player_overlay_skip);
        repsText = (TextView) findViewById(R.id.player_reps);
        repsMaxText = (TextView) findViewById(R.id.player_reps_max);
        prevButton = findViewById(R.id.player_prev);
        nextButton = findViewById(R.id.player_nxt);

        musicView = findViewById(R.id.player_music);
        musicIconControls = findViewById(R.id.player_music_icon_controls);
        musicPrevButton = (ImageView) findViewById(R.id.player_music_prev);
        musicPauseButton = (ImageView) findViewById(R.id.player_music_pause);
        musicNextButton = (ImageView) findViewById(R.id.player_music_next);
        musicArtistText = (TextView) findViewById(R.id.player_music_artist);
        musicTitleText = (TextView) findViewById(R.id.player_music_title);
        musicIcon = (ImageView) findViewById(R.id.player_music_icon);
        musicProgress = findViewById(R.id.player_music_progress);

        boolean musicOn = isMusicOn();
        // INVISIBLE rather than GONE keeps the music area's space in the layout when music is off.
        musicView.setVisibility(musicOn ? View.VISIBLE : View.INVISIBLE);


        sessionPlayer = new VoicePrompter(this, !casting);
        overlayHelper = new DefaultPlayback(this);
        // The authenticator built from the account API lets the video playlist save the session.
        SessionSaveListener authenticator = AccountHelper.createAuthenticator(this, authHelper.getApi());
        sessionModel = new VideoPlaylist(this, authenticator, isFemale, day, exercises);
        playbackController = new SessionManager(cooldownTime);
        audioSource = new PlaylistNavigator(this, false);
        stepController = new SessionPresenter(this, sessionPlayer, this);
        timerController = new TimerPresenter(playbackController, this);
        // A layout without player_surface gives a null holder to PlaybackSession instead of
        // failing here.
        surfaceController = new PlaybackSession(surfaceView != null ? surfaceView.getHolder() : null, overlayHelper, this);
        musicController = new MusicController(this, audioSource);
        // The presenter is built last because it takes every collaborator built above; castManager
        // then gets the same playback session and its cast listener.
        sessionController = new WorkoutPresenter(this, isFemale, casting, sessionModel, surfaceController, timerController, stepController, playlistId, musicController, castManager);
        castManager.setPlaybackSession(surfaceController);
        castManager.setPlaybackListener(surfaceController.getCastListener());

        // Listeners are attached only after construction because the surface, timer and step
        // controllers were created before the presenter that receives their events.
        sessionControl = sessionController;
        surfaceController.setListener(sessionController);
        timerController.setListener(sessionController);
        stepController.setCueListener(sessionController);

        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the pause view acts only while paused, where it calls onComplete; taps
                // at other times are ignored.
                if (sessionController.isPaused()) {
                    sessionController.onComplete();
                }
            }
        });
        // Unlike the key commands, the on-screen prev and next buttons send count changes without
        // checking upEnabled or downEnabled.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sessionControl.onCountChanged(3, true);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sessionControl.onCountChanged(1, true);
            }
        });
        musicPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                musicController.loadPreviousItem();
            }
        });
        musicPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The music controller's paused state chooses between play and stop on the service
                // client.
                if (musicController.isPaused()) {
                    musicPlayer.play();
                } else {
                    musicPlayer.stop();
                }
            }
        });
        musicNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                musicController.loadNextItem();
            }
        });

        // The skip text resumes the session directly without checking the presenter state.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sessionController.resume();
            }
        });

        // The music client is created with the music controller and bound; onResume binds it again
        // on each resume.
        musicPlayer = MusicServiceClient.create(this, musicController);
        musicPlayer.bind();

        // Device sessions start at once; a casting session waits for onHttpStateChanged to report
        // the link before calling onComplete.
        if (!casting) {
            sessionControl.onComplete();
        }
        setMusicLoadingVisible(true);

        // Only the device layout gets the theme's primary colour on the three music buttons, as in
        // onPlaybackState.
        if (!casting) {
            ThemeHelper.tintImage(musicPrevButton, ThemeHelper.getPrimaryColor(this));
            ThemeHelper.tintImage(musicPauseButton, ThemeHelper.getPrimaryColor(this));
            ThemeHelper.tintImage(musicNextButton, ThemeHelper.getPrimaryColor(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Music, the playback helper and the voice prompter are released before the base class is
        // torn down.
        musicPlayer.disconnect();
        overlayHelper.release();
        sessionPlayer.shutdown();
        // While casting, the receiver gets two screen messages with the flag false, one for the
        // session screen and one for its overlay, using the cast manager's storage path.
        if (casting) {
            CastMessages.CastMessage screenMessage = CastMessages.createScreenMessage(castManager.getUrl(), "screen_session", castManager.getStoragePath(), false, isFemale);
            castManager.sendMessage(screenMessage);
            screenMessage = CastMessages.createScreenMessage(castManager.getUrl(), "screen_session_overlay", castManager.getStoragePath(), false, isFemale);
            castManager.sendMessage(screenMessage);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground pauses a running session; an already paused one is left as is.
        if (!sessionController.isPaused()) {
            sessionController.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        musicPlayer.bind();
        // Any paused session continues on return through onComplete, including one that was paused
        // before the screen lost the foreground.
        if (sessionController.isPaused()) {
            sessionController.onComplete();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus pauses the session, but regaining focus does not resume it; only
        // onResume does that.
        if (!hasFocus) {
            if (!sessionController.isPaused()) {
                sessionController.pause();
            }
        }
    }

}
