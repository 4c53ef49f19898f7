/*
 * Adapts one ExoPlayer instance to this app's listeners. A PlayerBuilder supplies the renderers:
 * prepare clears the old video renderer, marks the controller as rebuilding and calls onBuilt,
 * which must call prepareRenderers to hand the new renderers to the player. Renderers built by
 * ExoMediaSource post their callbacks through the handler created here. Those callbacks fan out to
 * the WrapperListener list or to single DecoderListener, ErrorListener and SubtitleListener slots.
 * The surface is kept in a field, so one set before the renderers exist is applied when they
 * arrive.
 */
package com.quadatia.player.exo;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps one ExoPlayer with four renderer slots. status is 1 after construction, an error or
 * release; 2 while prepare rebuilds; and 3 once prepareRenderers has run.
 */
public class ExoPlayerController implements TextRenderer, BandwidthMeter.EventListener,
        ExoPlayer.Listener,
        MediaCodecAudioTrackRenderer.EventListener,
        MediaCodecVideoTrackRenderer.EventListener {

    private final PlayerBuilder builder;

    /**
     * Iteration runs over a snapshot, so a listener can be added while notifications are being
     * delivered without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<WrapperListener> listeners;
    private final ExoPlayer player;
    private final PlayerControl controlProcessor;
    private final Handler handler;


    private DecoderListener stateListener;
    private ErrorListener errorListener;
    private SubtitleListener subscriptor;

    private Surface surface;
    private int status;
    /**
     * reportedState and playing hold the last pair sent to WrapperListeners, and
     * notifyStateChanged compares against them to skip repeats.
     */
    private int reportedState;
    private boolean playing;

    private com.google.android.exoplayer.b.a_2 eventLogger;
    private CodecCounters codecCounters;

    private TrackRenderer videoRenderer;
    private TrackRenderer audioRenderer;
    private BandwidthMeter trackSelector;


    public ExoPlayerController(PlayerBuilder builder) {
        this.builder = builder;
        // Creates four renderer slots, matching the four-element array that prepareRenderers
        // fills.
        this.player = ExoPlayer.Factory.newInstance(4, 1000, 5000);
        this.player.a(this);

        this.controlProcessor = new PlayerControl(player);


        // The controller must be built on a thread with a Looper, because new Handler() binds to
        // the current thread's looper and throws otherwise.
        handler = new Handler();
        listeners = new CopyOnWriteArrayList<>();
        reportedState = 1;
        status = 1;
        // text track starts disabled
        player.setSelectedTrack(2, -1);
    }

    /**
     * Does nothing until prepareRenderers sets videoRenderer, or after prepare clears it.
     * clearSurface passes true; the other callers pass false.
     */
    private void updateVideoSurface(boolean onlySurfaceChanged) {
        if (videoRenderer == null) return;
        if (onlySurfaceChanged) {
            player.b(videoRenderer, 1, surface);
        } else {
            player.a(videoRenderer, 1, surface);
        }
    }

    /**
     * Reports only real changes: if neither the play flag nor the state code from getDuration
     * differs from the last reported pair, no listener is called. For example, prepare moves the
     * state to 2, and a second call while still rebuilding sends nothing.
     */
    private void notifyStateChanged() {
        boolean playWhenReady = player.b();
        int playbackState = getDuration();
        if (playing != playWhenReady || reportedState != playbackState) {
            for (WrapperListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
            playing = playWhenReady;
            reportedState = playbackState;
        }
    }

    public int getTrackType(int trackType) {
        return player.a(trackType);
    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }

    /**
     * audioRenderer is null until prepareRenderers has run.
     */
    public void setVolume(float volume) {
        player.a(audioRenderer, 1, volume);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (WrapperListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    /**
     * Forwards its two arguments to the listener's onDecoderInputBuffer, while the three-argument
     * callback b is the one that reaches onDroppedFrames.
     */
    @Override
    public void onDroppedFrames(int timeUs, long bytesRead) {
        if (stateListener != null) {
            stateListener.onDecoderInputBuffer(timeUs, bytesRead);
        }
    }

    @Override
    public void a(int timeUs, long elapsedMs, long bytesRead) {
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        if (errorListener != null) {
            errorListener.onCryptoError(e);
        }

    }

    @Override
    public void onDrawnToSurface(Surface surface) {

    }

    @Override
    public void a(AudioTrack.d_2 decoderDetails) {
        if (errorListener != null) {
            errorListener.onAudioDecoderInitialized(decoderDetails);
        }
    }

    @Override
    public void a(AudioTrack.f decoderDetails) {
        if (errorListener != null) {
            errorListener.onVideoDecoderInitialized(decoderDetails);
        }
    }

    /**
     * Setting status back to 1 makes getDuration return the player's own state instead of turning
     * state 1 into 2.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        status = 1;
        for (WrapperListener listener : listeners) {
            listener.onError(error);
        }
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException metadata) {
        if (errorListener != null) {
            errorListener.onMetadataEvent(metadata);
        }
    }

    public void setStateListener(DecoderListener stateListener) {
        this.stateListener = stateListener;
    }

    public void addListener(WrapperListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onDecoderInitialized(String decoderName, long bytesRead, long totalSize) {
        if (stateListener != null) {
            stateListener.onDecoderInitialized(decoderName, bytesRead, totalSize);
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
        if (subscriptor == null)
            return;

        // only while the text track is selected
        if (getTrackType(2) != -1)
            subscriptor.onCues(cues);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        notifyStateChanged();
    }

    /**
     * renderers must have at least four entries. Null entries, such as the unused fourth slot from
     * ExoMediaSource, become DummyTrackRenderer, so the player always gets a full set.
     */
    void prepareRenderers(TrackRenderer[] renderers, BandwidthMeter trackSelector) {
        for (int i = 0; i < 4; i++) {
            if (renderers[i] == null) {
                // Convert a null renderer to a dummy renderer.
                renderers[i] = new DummyTrackRenderer();
            }
        }

        videoRenderer = renderers[0];
        audioRenderer = renderers[1];

        // Counters come from the video renderer when it is MediaCodec-based, otherwise from the
        // audio slot, otherwise null, so dummies in both slots leave codecCounters null.
        codecCounters = videoRenderer instanceof MediaCodecTrackRenderer ? ((MediaCodecTrackRenderer) videoRenderer).codecCounters :
                renderers[1] instanceof MediaCodecTrackRenderer ? ((MediaCodecTrackRenderer) renderers[1]).codecCounters : null;
        this.trackSelector = trackSelector;
        // This runs after videoRenderer is set and before player.prepare, so a surface stored
        // earlier by setSurface reaches the new video renderer.
        updateVideoSurface(false);
        player.prepare(renderers);
        // notifyStateChanged is not called here, so listeners learn of status 3 only on the next
        // state callback.
        status = 3;
    }

    public PlayerControl getControlProcessor() {
        return controlProcessor;
    }

    @Override
    public void b(int timeUs, long elapsedMs, long bytesRead) {
        if (stateListener != null) {
            stateListener.onDroppedFrames(timeUs, elapsedMs, bytesRead);
        }
    }

    /**
     * Before prepareRenderers, or during a rebuild, the surface is only stored, and
     * prepareRenderers applies it later.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        updateVideoSurface(false);
    }

    public void clearSurface() {
        this.surface = null;
        updateVideoSurface(true);
    }

    /**
     * Stops the current playback and has the builder build the renderers again.
     */
    public void prepare() {
        // Only a prepared player (status 3) gets this call. From status 1 or 2 the builder is
        // simply run again.
        if (status == 3) {
            player.c();
        }
        builder.onBuildCancelled();
        eventLogger = null;

        // With videoRenderer cleared, surface changes during the rebuild only update the field.
        videoRenderer = null;

        status = 2;
        // Listeners see state 2 here, before onBuilt runs, because getDuration returns 2 whenever
        // status is 2.
        notifyStateChanged();
        // ExoMediaSource calls prepareRenderers synchronously inside onBuilt, so with that builder
        // status is already 3 when this returns.
        builder.onBuilt(this);
    }

    /**
     * Cancels building and releases the player.
     */
    public void release() {
        builder.onBuildCancelled();
        status = 1;
        // The surface is cleared so that a later prepareRenderers does not attach the old one.
        surface = null;
        player.d();
    }

    /**
     * Returns a playback state code, not a time: 2 while rebuilding, 2 when prepared but the
     * player still reports 1, and otherwise the player's own value. For example, right after
     * prepareRenderers a player state of 1 is reported as 2.
     */
    public int getDuration() {
        if (status == 2) return 2;
        int playbackState = player.a();
        if (status == 3 && playbackState == 1) {
            return 2;
        }

        return playbackState;
    }

    public long getCurrentPosition() {
        return player.f();
    }

    public long getBufferedPosition() {
        return player.e();
    }

    public int getBufferedPercentage() {
        return player.g();
    }

    /**
     * ExoMediaSource has its renderers and bandwidth meter post their events on this handler.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * onBuilt runs on every prepare and should supply renderers through prepareRenderers, as
     * ExoMediaSource does.
     */
    public interface PlayerBuilder {
        void onBuilt(ExoPlayerController player);

        void onBuildCancelled();
    }

    /**
     * Registered through addListener, these listeners receive size changes, player errors and
     * state changes with repeats removed.
     */
    public interface WrapperListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onError(Exception e);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    }

    public interface ErrorListener {
        void onAudioDecoderInitialized(AudioTrack.d_2 decoderDetails);

        void onVideoDecoderInitialized(AudioTrack.f decoderDetails);

        void onCryptoError(MediaCodec.CryptoException e);

        void onMetadataEvent(MediaCodecTrackRenderer.DecoderInitializationException metaData);
    }

    /**
     * Held in a single slot set by setStateListener, so each call replaces the previous listener.
     */
    public interface DecoderListener {

        void onDecoderInputBuffer(int timeUs, long bytesRead);

        void onDroppedFrames(int timeUs, long elapsedMs, long bytesRead);

        void onDecoderInitialized(String s, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public interface SubtitleListener {
        void onCues(List<Cue> pre);
    }
}
