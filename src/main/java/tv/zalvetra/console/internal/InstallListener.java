package tv.zalvetra.console.internal;

/**
 * Receives the outcome of an InstallChecker's install: whether the install is done, or a failure.
 */
public interface InstallListener {
	/**
	 * False means the install was handed off, not that it is finished.
	 */
	void onComplete(boolean result);

	/**
	 * The result is -1 when there is no way to install at all.
	 */
	void onFailure(int result, String errorMessage);
}
