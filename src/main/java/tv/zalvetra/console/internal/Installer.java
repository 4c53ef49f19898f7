package tv.zalvetra.console.internal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import tv.zalvetra.console.api.CancelIgnoringOuyaResponseListener;

/**
 * Runs the framework check for an activity: binds FrameworkInstallerService, starts its check and
 * hands the outcome to the listener on the activity's UI thread, then lets the service go.
 */
public class Installer {
	/**
	 * The outcome of a check. Its name is what listeners receive on success.
	 */
	public enum InstallState {
		UNKNOWN,
		NO_UPDATE_REQUIRED,
		UPDATE_SUGGESTED,
		UPDATE_REQUIRED
	}

	public static void checkForInstall(final Activity activity,
			final CancelIgnoringOuyaResponseListener listener) {
		final Intent intent = new Intent(activity, FrameworkInstallerService.class);
		// BIND_AUTO_CREATE creates the service if it is not running, so the check also works from
		// a cold start.
		activity.bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Kept so the callbacks below unbind this same connection.
				final ServiceConnection connection = this;
				final RemoteInstaller installer = RemoteInstaller.RemoteInstallerStub.asInterface(service);
				try {
					installer.startCheck(new ResultListener() {
						@Override
						public void onSuccess(final String state) {
							// The service may answer on another thread, so the listener is only
							// called on the UI thread.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Unbinds before reporting, so each check binds and releases
									// the service exactly once.
									activity.unbindService(connection);
									listener.onSuccess(state);
								}
							});
						}

						@Override
						public void onError(final int errorCode, final String errorMessage,
								final Bundle data) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									activity.unbindService(connection);
									listener.onFailure(errorCode, errorMessage, data);
								}
							});
						}
					});
				} catch (RemoteException e) {
					// ServiceConnection callbacks run on the main thread, so this failure needs no
					// hop to the UI thread.
					Log.e("Installer", "Unable to start the framework check", e);
					activity.unbindService(connection);
					// The listener still gets exactly one outcome: code -1 and no data.
					listener.onFailure(-1, e.getMessage(), null);
				}
			}

			// No cleanup here; each outcome path unbinds on its own.
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
	}
}
