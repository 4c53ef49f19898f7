/*
 * Receives load state changes, with an optional path list, and integer progress percentages.
 */
package com.dalnefen.engine.speech;

import java.util.List;

public interface SpeechLoadListener {
    public void onStateChanged(int state, List<SpeechData> paths);

    public void onProgress(int progress);
}
