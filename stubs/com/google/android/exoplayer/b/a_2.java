package com.google.android.exoplayer.b;

/**
 * Stand-in for the class the app's ExoPlayerController types its event logger with,
 * com.google.android.exoplayer.b.a_2 (an obfuscated name; ExoPlayer r1 is not served). The app only
 * ever sets that field to null, so the type has no members.
 */
public final class a_2 {

    private a_2() {
    }
}
