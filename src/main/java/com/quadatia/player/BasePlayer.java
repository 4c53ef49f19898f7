/*
 * Provides the shared base for the player engines. Subclasses supply loading, transport and
 * position queries, while this class resolves a PlaybackSource into a Uri and runs a periodic
 * progress monitor. startMonitoring posts a ProgressMonitor on a Handler. Each run reads the
 * subclass's getDuration, getPosition and getBufferPercentage, notifies the progress listener when
 * the position has moved, and reposts itself after monitorInterval. A listener must be set through
 * setProgressListener before startMonitoring, because the monitor captures it when it is created.
 */
package com.quadatia.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;

public abstract class BasePlayer {

    protected final Context context;

    protected boolean looping;

    private ProgressMonitor monitor;
    private ProgressListener progressListener;

    /**
     * -1 means not fetched yet. The monitor stores the first getDuration() result here, even 0,
     * and nothing in this class resets it, so every later report reuses that value.
     */
    private long duration = -1;
    /** Interval between progress updates, in ms. */
    private final int monitorInterval = 1000;
    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper, and
     * every monitor run happens on that thread.
     */
    private Handler handler = new Handler();

    String tag = BasePlayer.class.getSimpleName();

    protected BasePlayer(Context context) {
        super();
        this.context = context;
    }

    public interface ProgressListener {
        void onProgress(long current, long duration, int bufferedPercentage);
    }

    public interface PlayerListener {
        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
        void onStateChanged(int state);
    }

    public abstract long getDuration();

    public Uri resolveUri(PlaybackSource source) {
        String path;

        if (source.isRemote()) {
            path = source.getFileName();
        } else {    // Local file
            File f;
            if (source.isInFilesDir()) {
                f = new File(context.getFilesDir().getAbsolutePath() + "/audio", source.getFileName());
            } else {
                f = new File(source.getFolder() + "/" + source.getFileName());
            }
            if (source.isFileUri()) return Uri.fromFile(f);
            path = f.getAbsolutePath();
        }

        return Uri.parse(path);
    }

    public abstract void setVolume(float volume);

    public abstract void seekTo(int percentage);

    public void setSurface(SurfaceHolder surfaceHolder) {}

    public abstract void setListener(PlayerListener listener);

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @SuppressWarnings("unused")
    public synchronized void setLooping(boolean looping) {
        this.looping = looping;
    }

    public abstract boolean load(SurfaceHolder surfaceHolder, PlaybackSource source);
    public abstract long getPosition();
    public abstract int getBufferPercentage();

    public abstract boolean play();
    public abstract boolean pause();
    public abstract void release();

    @SuppressWarnings("WeakerAccess")
    public void onStop() {}
    public void clearSurface() {}

    public interface PlaybackSource {
        boolean isFileUri();
        boolean isRemote();
        boolean isInFilesDir();
        boolean isAudioOnly();
        String getFileName();
        String getFolder();
    }

    public void startMonitoring() {
        Log.d(tag, "startMonitoring()");
        // Removing the old runnable first keeps a restart from leaving two monitors reposting in
        // parallel.
        if (monitor != null) handler.removeCallbacks(monitor);
        monitor = new ProgressMonitor(getProgressListener(), handler);
        handler.post(monitor);

    }

    public void stopMonitoring() {
        Log.d(tag, "stopMonitoring()");
        if (monitor != null) handler.removeCallbacks(monitor);
    }

    private class ProgressMonitor implements Runnable {
        private final ProgressListener progressListener;
        private final Handler handler;
        /**
         * Starts at 0, so no update is sent until the position moves away from 0.
         */
        private long lastPosition = 0;

        private ProgressMonitor(ProgressListener progressListener, Handler handler) {
            this.progressListener = progressListener;
            this.handler = handler;
        }

        @Override
        public void run() {
            if (progressListener != null) {
                if (duration == -1) {
                    // Obtain total duration as soon as it becomes available.
                    duration = getDuration();
                }
                if (getPosition() != lastPosition ) {
                    // Notify progress listener only if progress has changed
                    lastPosition = getPosition();
                    progressListener.onProgress(lastPosition, duration, getBufferPercentage());
                }
                // Reposts only while a listener was captured, so with a null listener the first
                // run ends monitoring.
                handler.postDelayed(this, monitorInterval);
            }
        }
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }


}
