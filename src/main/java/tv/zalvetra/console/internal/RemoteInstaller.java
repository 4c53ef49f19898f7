package tv.zalvetra.console.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of FrameworkInstallerService, used by Installer and
 * FrameworkInstallerActivity.
 */
public interface RemoteInstaller extends IInterface {
	void install() throws RemoteException;

	void cancel() throws RemoteException;

	void resetState() throws RemoteException;

	void restartCheck() throws RemoteException;

	void startCheck(ResultListener callback) throws RemoteException;

	/**
	 * The service's side of the binder. The service is private to the app's process, so a bound
	 * binder is always the service's own stub.
	 */
	abstract class RemoteInstallerStub extends Binder implements RemoteInstaller {
		private static final String DESCRIPTOR = "tv.zalvetra.console.internal.RemoteInstaller";

		public RemoteInstallerStub() {
			// Registers this stub under DESCRIPTOR so that asInterface finds it in the same
			// process.
			attachInterface(this, DESCRIPTOR);
		}

		public static RemoteInstaller asInterface(IBinder binder) {
			if (binder == null) {
				// A null binder gives null.
				return null;
			}
			// queryLocalInterface answers only for a binder in this process; a binder from another
			// process would give null here.
			return (RemoteInstaller) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
