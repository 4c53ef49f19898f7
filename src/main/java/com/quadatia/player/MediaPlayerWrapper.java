/*
 * Adapts android.media.MediaPlayer to BasePlayer, registering itself as the engine's prepare,
 * completion, error, info and seek-complete listener. load(surface, source) resolves the Uri,
 * resets or creates the engine and starts asynchronous preparation; onPrepared then reports the
 * video size and starts playback. Every state report goes through setState, which sends codes
 * 99-108 to the PlayerListener and runs the progress monitor only while the state is 103. A seek
 * pauses the engine, and onSeekComplete resumes it.
 */
package com.quadatia.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

final public class MediaPlayerWrapper extends BasePlayer implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    String logTag = MediaPlayerWrapper.class.getSimpleName();

    private final Context appContext;

    public MediaPlayerWrapper(Context context) {
        super(context);
        this.appContext = context;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null)
            return mediaPlayer.getDuration();
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void seekTo(int percentage) {
        // mediaPlayer is used without a null check, so load must have run. For example, 25% of
        // 200000 ms gives 50000 ms. State 99 stops monitoring until onSeekComplete restores 103.
        final long duration = mediaPlayer.getDuration();
        final float fraction = percentage / 100f;
        final int newPosition = Math.round(duration * fraction);
        Log.d(logTag, "seekTo [fraction:" + fraction + "] [position:" + percentage + "] [duration:" + duration + "] [newpos:" + newPosition + "]");
        setState(99);
        mediaPlayer.pause();
        mediaPlayer.seekTo(newPosition);
    }



    private MediaPlayer mediaPlayer;

    /**
     * reset() returns an existing engine to the idle state so a new data source can be set. The
     * listeners and the 0.6 volume are applied again on each call.
     */
    public void load(Uri path) {


        if (mediaPlayer != null) {
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setVolume(0.6f, 0.6f);
    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        // Needs an engine from an earlier load, because there is no null check here.
        mediaPlayer.setSurface(surfaceHolder.getSurface());
    }

    private PlayerListener listener;
    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * @param source the source media info.
     * @param surfaceHolder the holder for the video surface.
     * @return true if operation was successful.
     */
    @Override
    public boolean load(SurfaceHolder surfaceHolder, PlaybackSource source) {
        // The steps run in order: resolve the Uri, reset the engine, attach the surface only if it
        // is valid, set the source, report 99, then call prepareAsync(). That call returns at
        // once, and onPrepared continues later. An IOException from setDataSource reports 106 and
        // returns false.
        final Uri path = resolveUri(source);
        load(null);

        try {
            if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) mediaPlayer.setSurface(surfaceHolder.getSurface());
            mediaPlayer.setDataSource(appContext, path);
            setState(99);
            mediaPlayer.prepareAsync();
            return true;
        } catch (IOException e) {
            setState(106);
            return false;
        }
    }

    /**
     * @return the position in ms.
     */
    @Override
    public long getPosition() {
        if (mediaPlayer != null)
            return mediaPlayer.getCurrentPosition();
        return 0;
    }

    /**
     * Does nothing when the code is unchanged, so repeated calls notify only once. An unlisted
     * code such as 100 from onPrepared is stored as it is but reported as 102.
     */
    public void setState(int s) {
        if (state != s) {
            state = s;
            final String readableState;
            switch (state) {
                case 101:
                    readableState = "STATE_BUFFERING";
                    if (listener != null) {
                        listener.onStateChanged(101);
                    }
                    break;
                case 99:
                    readableState = "STATE_PREPARING";
                    if (listener != null) {
                        listener.onStateChanged(99);
                    }
                    break;
                case 103:
                    readableState = "STATE_PLAYING";
                    if (listener != null) {
                        listener.onStateChanged(103);
                    }
                    break;
                case 105:
                    readableState = "STATE_PAUSED";
                    if (listener != null) {
                        listener.onStateChanged(105);
                    }
                    break;
                case 107:
                    readableState = ((looping) ? "STATE_LOOPED" : "STATE_ENDED");
                    if (listener != null) {
                        listener.onStateChanged((looping) ? 108 : 107);
                    }
                    // With looping on, listeners get 108, and the seek to 0 ends in
                    // onSeekComplete, which restarts playback. The stored 107 lets the following
                    // setState(103) go through.
                    if (looping) {
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(0);
                        }
                    }
                    break;
                case 102:
                    readableState = "STATE_STOPPED";
                    if (listener != null) {
                        listener.onStateChanged(102);
                    }
                    break;

                case 106:
                    state = 106;
                    readableState = "STATE_ERROR";
                    if (listener != null) {
                        listener.onStateChanged(106);
                    }
                    break;

                default:
                    readableState = "STATE_UNKNOWN";
                    if (listener != null) {
                        listener.onStateChanged(102);
                    }
                    break;
            }

            if (s == 103) {
                startMonitoring();
            } else {
                stopMonitoring();
            }
            Log.d(logTag, "onDataServiceStateChanged() " + readableState);
        }
    }

    /**
     *  The state of the Player.
     */
    private int state = 102;

    /**
     * Always 0, so progress updates report no buffering.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Works as a toggle and needs a loaded engine. On start it reports 103 itself; when already
     * playing it pauses, sets 105 and returns false.
     */
    @Override
    public boolean play() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            setState(103);
        } else {
            pause();
            return false;
        }
        return true;
    }


    @Override
    public boolean pause() {
        // Only a playing engine is paused, so a call while paused or stopped returns false and
        // changes nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(105);
        } else {
            return false;
        }
        return true;
    }


    @Override
    public void release() {
        // After this, load must run again before seekTo, play or setSurface, which use the engine
        // without a null check.
        stopMonitoring();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onStop() {}


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(logTag, "onCompletion()");
        setState(107);
    }


    /**
     * Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion, and
     * listeners see 106 followed by 107 or 108.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Log.d(logTag, "onError() [what:" + i + "]");
        setState(106);
        return false;
    }


    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        Log.d(logTag, "onInfo() [what:" + i + "]");
        // Info events are only logged; returning false marks them as unhandled.
        return false;
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d(logTag, "onPrepared()");
        // 100 is not a listed code, so listeners receive 102 here before play() moves to 103. The
        // later setState(103) is a no-op once play() has set it.
        setState(100);
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        if (listener != null) {
            // The size comes straight from the decoder; 1f is passed as the pixel ratio, and
            // a width and height of 0 mean no video track.
            listener.onVideoSizeChanged(videoWidth, videoHeight, 1f);
        }
        play();
        setState(103);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        Log.d(logTag, "onSeekComplete()");
        // Resumes after every completed seek, whatever the state was before it, which undoes the
        // pause in seekTo and restarts a looped track.
        this.mediaPlayer.start();
        setState(103);
    }
}
