package tv.zalvetra.console.internal;

/**
 * A way to install or update the framework: whether it is there, which framework version it
 * offers, and the install itself.
 */
public interface InstallChecker {
	boolean isAvailable();

	int getAvailableVersion();

	/**
	 * This starts the install itself, not only a status query.
	 */
	void check(InstallListener listener);
}
