/*
 * Adapts an ExoPlayerController to BasePlayer. load(Uri) tears down any previous controller,
 * builds a new one on an ExoMediaSource, registers this object as its WrapperListener and keeps
 * its PlayerControl for play, pause and seeking. The engine reports back through
 * onPlayerStateChanged and onError. These translate ExoPlayer playback states 1-5 into the player
 * codes 99-108 sent to the PlayerListener, and the progress monitor runs only while the stored
 * state is 103. Construction installs one process-wide CookieManager as the default CookieHandler.
 */
package com.quadatia.player;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.quadatia.player.exo.ExoEventListener;
import com.quadatia.player.exo.ExoMediaSource;
import com.quadatia.player.exo.ExoPlayerController;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

final public class ExoPlayerWrapper extends BasePlayer implements ExoPlayerController.WrapperListener {

    String logTag = ExoPlayerWrapper.class.getSimpleName();

    private ExoPlayerController exoPlayer;
    private String userAgent;
    private PlayerControl mediaPlayer;
    private boolean hasError;
    private final Context appContext;

    /**
     * Static, so every instance shares one cookie store; ACCEPT_ORIGINAL_SERVER keeps only cookies
     * whose domain matches the server that sent them.
     */
    static private final CookieManager cookieManager = new CookieManager();
    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public ExoPlayerWrapper(Context context) {
        super(context);
        this.appContext = context;
        userAgent = Util.getUserAgent(context, "ExoPlayerWrapperDemo");
        // Replaces any other default handler for the whole process, but skips the call when an
        // earlier instance already installed this manager.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager)
            CookieHandler.setDefault(cookieManager);
    }

    @Override
    public long getDuration() {
        if (exoPlayer == null) return 0;
        return exoPlayer.getDuration();
    }

    @Override
    public void setVolume(float volume) {
        if (exoPlayer != null) exoPlayer.setVolume(volume);
    }

    @Override
    public void seekTo(int percentage) {
        if (mediaPlayer != null && exoPlayer != null) {
            // Both are null-checked; exoPlayer is null after release() while
            // mediaPlayer keeps its old control. Example: 40% of 250000 ms gives 100000 ms.
            final long duration = exoPlayer.getDuration();
            final float fraction = percentage / 100f;
            final int newPosition = Math.round(duration * fraction);
            Log.d(logTag, "seekTo [fraction:" + fraction + "] [position:" + percentage + "] [duration:" + duration + "] [newpos:" + newPosition + "]");
            mediaPlayer.seekTo(newPosition);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
        }
    }

    /**
     * Only ever assigned 0, in release(), so each new controller is seeked to the start.
     */
    private long position;



    /**
     * resetPlayer releases the previous controller first, which also stops monitoring; the new
     * PlayerControl then replaces the old one.
     */
    public void load(Uri uri) {
        resetPlayer();
        exoPlayer = new ExoPlayerController(new ExoMediaSource(appContext, userAgent, uri));
        exoPlayer.addListener(this);
        exoPlayer.seekTo(position);
        mediaPlayer = exoPlayer.getControlProcessor();
        exoPlayer.getBufferedPercentage();
    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        if (exoPlayer != null) exoPlayer.setSurface(surfaceHolder.getSurface());
    }

    private PlayerListener listener;
    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(final Exception e) {
        Log.d(logTag, "onError() ");
        hasError = true;
    }

    /**
     * When set, the next change from playing to ready-but-not-playing is reported as stopped (102)
     * instead of paused (105), and the flag is cleared.
     */
    private boolean stopPending;
    /** Holds ExoPlayer playback states (1-5) as well as the player state codes (99-108). */
    private int state = 102;


    /**
     * The stored state may hold an engine value or a player code. Because the ranges don't
     * overlap, an engine state always differs from a stored 102, 103 or 105 and is processed,
     * while a repeat of the same engine value is ignored. The raw engine value is stored first,
     * and some branches below overwrite it with a player code.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        final int previousState = state;
        if (previousState != playbackState) {
            state = playbackState;
            final String readableState;
            switch (playbackState) {
                case 5: // ExoPlayer ended
                        readableState = ((looping) ? "STATE_LOOPED" : "STATE_ENDED");
                        if (listener != null) {
                            listener.onStateChanged((looping) ? 108 : 107);
                        }
                        // Looping restarts from 0 while the stored state stays 5, so the next
                        // distinct engine state is processed normally.
                        if (looping) {
                            if (exoPlayer != null) {
                                exoPlayer.seekTo(0);
                            }
                        }
                    break;
                case 2: // ExoPlayer preparing
                    readableState = "STATE_PREPARING";
                    if (listener != null) {
                        listener.onStateChanged(99);
                    }
                    break;
                case 3: // ExoPlayer buffering
                    readableState = "STATE_BUFFERING";
                    if (listener != null) {
                        listener.onStateChanged(101);
                    }
                    break;
                case 4: // ExoPlayer ready
                    // Ready after buffering, after a pause or from the initial stopped state is
                    // treated as running; for example, 3 followed by 4 gives 103 and starts
                    // monitoring.
                    if ((previousState == 3
                            || previousState == 105
                            || previousState == 102)
                            ) {
                        readableState = "STATE_PLAYING";
                        state = 103;
                        if (listener != null) {
                            listener.onStateChanged(103);
                        }
                    } else if (previousState == 103 && !mediaPlayer.isPlaying()) {
                        if (stopPending) {
                            stopPending = false;
                            readableState = "STATE_STOPPED";
                            state = 102;
                            if (listener != null) {
                                listener.onStateChanged(102);
                            }
                        } else {
                            readableState = "STATE_PAUSED";
                            state = 105;
                            if (listener != null) {
                                listener.onStateChanged(105);
                            }
                        }
                    } else {
                        // Any other predecessor, such as preparing (2), reports 102 while the
                        // stored state stays 4.
                        readableState = "STATE_READY";
                        if (listener != null) {
                            listener.onStateChanged(102);
                        }
                    }
                    break;
                case 1: // ExoPlayer idle
                    // hasError is set by onError and cleared here, so only the idle state right
                    // after an error becomes 106.
                    if (hasError) {
                        state = 106;
                        readableState = "STATE_ERROR";
                        hasError = false;
                        if (listener != null) {
                            listener.onStateChanged(106);
                        }
                    } else {
                        readableState = "STATE_IDLE";
                        if (listener != null) {
                            listener.onStateChanged(102);
                        }
                    }
                    break;
                default:
                    readableState = "STATE_UNKNOWN";
                    if (listener != null) {
                        listener.onStateChanged(102);
                    }
                    break;
            }
            // Monitoring follows the stored state, not the code sent to the listener; for example,
            // the STATE_READY branch stores 4 and so stops it.
            if (state == 103) {
                startMonitoring();
            } else {
                stopMonitoring();
            }
            Log.d(logTag, "onDataServiceStateChanged() " + readableState);
        }
    }

    /**
     * The steps run in order: the controller must exist before the surface is set, and 99 is
     * reported before prepare(). setPlayWhenReady(true) then starts playback once the engine
     * reaches state 4. Always returns true.
     */
    @Override
    public boolean load(SurfaceHolder surfaceHolder, PlaybackSource source) {
        load(resolveUri(source));
        if (surfaceHolder != null) exoPlayer.setSurface(surfaceHolder.getSurface());
        if (listener != null) listener.onStateChanged(99);
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.setStateListener(new ExoEventListener() {});
        return true;
    }

    @Override
    public long getPosition() {
        if (exoPlayer == null) return 0;
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferPercentage() {
        if (exoPlayer == null) return 0;
        return exoPlayer.getBufferedPercentage();
    }

    /**
     * Acts as a toggle: it starts the control when it is not playing, and otherwise pauses it and
     * returns false. With no control it returns false. Listener codes come from the engine
     * callbacks, not from here.
     */
    @Override
    public boolean play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        } else {
            if (mediaPlayer != null) pause();
            return false;
        }
        return true;
    }


    @Override
    public boolean pause() {
        // Returns false when no control exists or the control reports that it cannot pause.
        if (mediaPlayer != null && mediaPlayer.canPause()) {
            mediaPlayer.pause();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void release() {
        // Monitoring stops before the controller is dropped; afterwards getDuration, getPosition
        // and getBufferPercentage return 0.
        stopMonitoring();
        if (exoPlayer != null) {
            position = 0;
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    public void onStop() {}

    public void resetPlayer() {
        if (exoPlayer != null) release();
    }

    @Override
    public void clearSurface() {
        if (exoPlayer != null) exoPlayer.clearSurface();
    }
}
