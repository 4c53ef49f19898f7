/*
 * Connects a Playback holder to UI callbacks. prepare loads media through the holder, and
 * eventListener turns the holder's numeric state events into StateListener and PlaybackCallback
 * calls. The same object is also the holder's PlayerListener and the SurfaceHolder callback for
 * the video surface. The playing flag records whether the current media has already been announced
 * as playing. The surface given to the constructor is the one every prepare uses.
 */
package com.quadatia.player2;

import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceHolder;

import com.quadatia.player.BasePlayer;
import com.quadatia.player.exo.PlaybackError;

public class PlaybackSession implements
        SurfaceHolder.Callback,
        PlayerListeners.PlaybackControls,
        BasePlayer.PlayerListener {
    String tag = PlaybackSession.class.getSimpleName();
    private final Playback holder;
    private boolean playing;
    private BasePlayer.PlaybackSource media;
    private SurfaceHolder surface;
    private final PlayerListeners.StateListener stateListener;
    private PlaybackCallback listener;

    private Playback.PlaybackListener eventListener = new Playback.PlaybackListener() {
        @Override
        public void onEvent(BasePlayer.PlaybackSource currentMedia, int playbackState, PlaybackError error) {

            switch (playbackState) {
                // States 99, 100, 106 and 107 clear playing, so the next 103 after any of them
                // announces the media again.
                case 99:
                    playing = false;
                    Log.d(tag, "onVideoPreparing()");
                    stateListener.onLoadingChanged(true);
                    break;

                case 100:
                    playing = false;
                    Log.d(tag, "onVideoPrepared()");
                    stateListener.onLoadingChanged(false);
                    stateListener.onMediaLoaded(currentMedia);
                    break;

                case 106:
                    playing = false;
                    stateListener.onLoadingChanged(false);
                    Log.d(tag, "onVideoCompleted() [error:" + error + "]");
                    stateListener.onStopped();
                    // error may be null, and DefaultPlayerHolder always passes null.
                    if (listener != null) listener.onError(error);
                    break;


                case 107:
                    playing = false;
                    if (listener!=null) listener.onCompleted();
                    stateListener.onPlayingChanged(false);


                    Log.d(tag, "onVideoCompleted()");
                    break;

                case 108:
                    if (listener!=null) listener.onLooped();
                    Log.d(tag, "onVideoLooped()");
                    break;

                case 103:
                    // Only the first 103 after playing was cleared sends notifications. Repeated
                    // 103 events are ignored, and because 105 leaves playing set, a 103 after it
                    // is ignored too.
                    if (!playing) {
                        Log.d(tag, "onVideoPlaying()");
                        playing = true;
                        stateListener.onLoadingChanged(false);
                        stateListener.onMediaLoaded(currentMedia);
                    }
                    break;

                case 105:
                    stateListener.onPlayingChanged(false);
                    break;

                default:
                    break;
            }


        }
    };


    public PlaybackSession(SurfaceHolder surface, Playback holder, PlayerListeners.StateListener stateListener) {
        this.holder = holder;
        this.stateListener = stateListener;
        this.surface = surface;

        // Registers this object so that size changes from the holder's player reach stateListener
        // through onVideoSizeChanged.
        this.holder.setStateListener(this);
    }

    @Override
    public void play() {
        if (holder.getPlayer()!=null) {
            holder.getPlayer().play();
        }
    }

    @Override
    public void seekTo(int percentage) {
        if (holder.getPlayer()!=null) {
            holder.getPlayer().seekTo(percentage);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        stateListener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
    }

    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
        this.listener = playbackCallback;
    }

    @Override
    public void prepare(BasePlayer.PlaybackSource media, boolean looping) {
        Log.d(tag, "loadMedia()");
        this.media = media;
        stateListener.onLoadingChanged(true);
        holder.prepare(surface, media, looping, eventListener);
        // This is set after holder.prepare because DefaultPlayerHolder creates its player there,
        // and setProgressListener uses that player.
        holder.setProgressListener(new BasePlayer.ProgressListener() {
            @Override
            public void onProgress(long position, long duration, int bufferedPercentage) {
                stateListener.onProgress(position, duration, bufferedPercentage);
            }
        });
    }

    public void setPlayWhenReady(boolean looping) {
        // Clears the loading indicator before playback starts, and with DefaultPlayerHolder the
        // argument sets looping.
        stateListener.onLoadingChanged(false);
        holder.setPlayWhenReady(looping);
    }


    @Override
    public void rewind() {
        if (holder.getPlayer()!=null) {
            holder.getPlayer().seekTo(0);
        }
    }

    public void setVolume(int value) {
        holder.setVolume(value);
    }

    public Playback.PlaybackListener getEventListener() {
        return eventListener;
    }

    @Override
    public void onStateChanged(int state) {
        // Only logs, because state events arrive through eventListener instead.
        Log.d(tag, "onPlayerStateChanged()");
    }

    public BasePlayer.PlaybackSource getMedia() {
        return media;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        // Every surface change applies the transparent pixel format again.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Without a current player, the new surface is not passed on.
        if (holder.getPlayer()!=null) {
            holder.getPlayer().setSurface(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (holder.getPlayer()!=null) {
            holder.getPlayer().clearSurface();
        }
    }
}
