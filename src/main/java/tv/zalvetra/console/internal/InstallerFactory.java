package tv.zalvetra.console.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the InstallChecker for this device. The framework is installed and updated through the
 * console's store, which comes with the framework package itself, so without that package there is
 * no way to install it.
 */
public class InstallerFactory {
	public static InstallChecker create(final Context context) {
		return new InstallChecker() {
			@Override
			public boolean isAvailable() {
				// Available only while the store package can be launched.
				return storeIntent() != null;
			}

			/**
			 * The store offers the framework it came with.
			 */
			@Override
			public int getAvailableVersion() {
				// The store offers only the framework it came with, so the installed version is
				// the version on offer.
				return FrameworkInstallerService.getInstalledVersion(context);
			}

			/**
			 * Opens the store. The install goes on there; when the user comes back,
			 * FrameworkInstallerActivity resumes and restarts the check.
			 */
			@Override
			public void check(InstallListener listener) {
				final Intent intent = storeIntent();
				if (intent == null) {
					// Checked again because the store can be removed after isAvailable returned
					// true.
					listener.onFailure(-1, "The framework store is not installed");
					return;
				}
				// Needed because the context may not be an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// False: only the store is open, and the install is not done yet.
				listener.onComplete(false);
			}

			private Intent storeIntent() {
				return context.getPackageManager().getLaunchIntentForPackage("tv.zalvetra");
			}
		};
	}
}
