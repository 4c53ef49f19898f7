package com.google.android.exoplayer.text;

import java.util.List;

/**
 * Stand-in for ExoPlayer r1.5's TextRenderer (ExoPlayer r1 is not served): the receiver of the cues
 * a TextTrackRenderer shows.
 */
public interface TextRenderer {
    void onCues(List<Cue> cues);
}
