/*
 * Presents a cast receiver through the BasePlayer interface by turning load, play, pause and
 * seekTo into broadcast Intents whose "castaction" extra is a CastMessages.MessageState name. load
 * records the source's audio-only flag, and later seekTo and pause calls repeat it in "castaudio",
 * so load should come first. Volume, release and the stored PlayerListener take no part in
 * playback here.
 */
package com.quadatia.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.quadatia.cast.message.CastMessages;

/**
 * Issues no playback itself: each call sends a "com.quadatia.cast.POST_ACTION" broadcast, and
 * position, duration and buffer are always 0, so progress monitoring reports nothing.
 */
final public class CastPlayer extends BasePlayer {

    String logTag = CastPlayer.class.getSimpleName();

    public CastPlayer(Context context) {
        super(context);
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setVolume(float volume) {

    }

    /**
     * False until the first load sets it from the source.
     */
    private boolean audioOnly;

    @Override
    public void seekTo(int percentage) {
        Log.d(logTag, "seekTo() [percent: " + percentage + "]");
        Intent action = new Intent("com.quadatia.cast.POST_ACTION");
        // Sends RESTART with the raw percentage as "castdata", so the receiver gets a value from 0
        // to 100 rather than a position in ms.
        action.putExtra("castaction", CastMessages.MessageState.RESTART.toString());
        action.putExtra("castdata", percentage);
        action.putExtra("castaudio", audioOnly);
        context.sendBroadcast(action);
    }

    private PlayerListener listener;

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the path from folder and name, adding a files-dir prefix when isInFilesDir is true.
     * For example, folder "music" and name "a.mp3" give filesDir + "/music/a.mp3", while an empty
     * folder leaves just the name. Unlike resolveUri, it adds no "/audio" segment and ignores
     * isFileUri. It returns true as soon as the broadcast is sent.
     */
    @Override
    public boolean load(SurfaceHolder surfaceHolder, PlaybackSource source) {
        String path;
        if (TextUtils.isEmpty(source.getFolder())) {
            path = source.getFileName();
        } else {
            path = source.getFolder() + "/" + source.getFileName();
        }
        if (source.isInFilesDir()) path = context.getFilesDir() + "/" + path;
        audioOnly = source.isAudioOnly();
        Log.d(logTag, "load() [folder:" + source.getFolder() + "] [path: " + path + "]");
        Intent action = new Intent("com.quadatia.cast.POST_ACTION");
        action.putExtra("castaction", CastMessages.MessageState.LOAD.toString());
        action.putExtra("castfileremote", source.isRemote());
        action.putExtra("castdata", path);
        action.putExtra("castaudio", audioOnly);
        context.sendBroadcast(action);
        return true;
    }

    @Override
    public long getPosition() {
        return 0;
    }


    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean play() {
        Log.d(logTag, "play()");
        Intent action = new Intent("com.quadatia.cast.POST_ACTION");
        // Unlike pause and seekTo, play carries no "castaudio" extra.
        action.putExtra("castaction", CastMessages.MessageState.PLAY.toString());
        context.sendBroadcast(action);
        return true;
    }


    @Override
    public boolean pause() {
        Log.d(logTag, "pause()");
        Intent action = new Intent("com.quadatia.cast.POST_ACTION");
        action.putExtra("castaction", CastMessages.MessageState.PAUSE.toString());
        action.putExtra("castaudio", audioOnly);
        context.sendBroadcast(action);
        return true;
    }

    @Override
    public void release() {

    }

}
