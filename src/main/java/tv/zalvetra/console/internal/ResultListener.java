package tv.zalvetra.console.internal;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Receives the outcome of a framework check from FrameworkInstallerService: the InstallState name
 * on success, or an error.
 */
public interface ResultListener {
	/**
	 * The state is an InstallState name, which Installer passes on as it is.
	 */
	void onSuccess(String state) throws RemoteException;

	void onError(int errorCode, String errorMessage, Bundle data) throws RemoteException;
}
