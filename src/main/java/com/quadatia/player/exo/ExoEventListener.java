/*
 * Implements each DecoderListener callback as an empty method, so decoder events sent to it are
 * received and ignored.
 */
package com.quadatia.player.exo;

public class ExoEventListener implements ExoPlayerController.DecoderListener {
    @Override
    public void onDecoderInputBuffer(int timeUs, long bytesRead) {

    }

    @Override
    public void onDroppedFrames(int timeUs, long elapsedMs, long bytesRead) {

    }

    @Override
    public void onDecoderInitialized(String decoderName, long bytesRead, long totalSize) {

    }
}
