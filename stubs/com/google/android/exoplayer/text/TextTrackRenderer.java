package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;

/**
 * Stand-in for ExoPlayer r1.5's TextTrackRenderer (ExoPlayer r1 is not served). A renderer is not
 * rebuilt: this one reads no subtitles, so its TextRenderer is never given a cue.
 */
public class TextTrackRenderer extends TrackRenderer {

    /**
     * The text renderer and its Looper are dropped here; the real renderer sends cues to them.
     */
    public TextTrackRenderer(ExtractorSampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        super(source);
    }
}
