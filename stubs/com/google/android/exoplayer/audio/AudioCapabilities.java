package com.google.android.exoplayer.audio;

import android.content.Context;

/**
 * Stand-in for ExoPlayer r1.5's AudioCapabilities (ExoPlayer r1 is not served): what the audio
 * renderer is told the device can play. The stand-in renderer plays no audio and asks nothing of it.
 */
public final class AudioCapabilities {

    private AudioCapabilities() {
    }

    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities();
    }
}
