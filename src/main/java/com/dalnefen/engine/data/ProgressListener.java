package com.dalnefen.engine.data;

/**
 * Receives progress updates and a final completion carrying the maximum value.
 */
public interface ProgressListener {
	public void onProgressChanged(int progress);
	public void onComplete(int max);

}
