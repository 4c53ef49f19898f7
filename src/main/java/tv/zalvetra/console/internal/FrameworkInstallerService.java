/*
 * Runs the framework version check and reports the outcome to bound clients through the
 * RemoteInstaller binder. A client calls startCheck with a ResultListener; the first caller starts
 * checkVersions on a new thread, and later callers only join the listener list until that check
 * ends. When the installed framework is below the required version or the nag interval has passed,
 * checkVersions asks the install checker for the available version and launches
 * FrameworkInstallerActivity if an update is required or suggested. Every other outcome goes
 * straight to finishInstall, which notifies listeners, broadcasts "finish" to close the activity,
 * resets the version fields and stops the service.
 */
package tv.zalvetra.console.internal;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FrameworkInstallerService extends Service {
	public static final String DISPLAY_UPDATE = "is_update";
	public static final String DISPLAY_REQUIRED = "is_required";
	public static final String IN_PROGRESS = "in_progress";
	public static final String DISPLAY_STATE = "display_state";
	/**
	 * Display states sent in the DISPLAY_STATE extra and matched by the activity's onResume
	 * switch.
	 */
	public static final int STATE_FINISHED = 0;
	public static final int STATE_PROMPT_INSTALL = 1;
	public static final int STATE_INSTALLING = 3;
	public static final int STATE_INSTALLER_FAILED = 4;
	public static final int STATE_RESUME = 5;
	private InstallerBinder binder;
	private InstallChecker checker;
	private boolean checking = false;
	/**
	 * Guarded by synchronizing on the list itself. It is emptied after every success or failure
	 * notification, so each listener hears at most one result.
	 */
	private final List<ResultListener> listeners = new ArrayList<ResultListener>();
	/**
	 * Pid of the remote process that started the current check, or null when the check came from
	 * this process; isCallerAlive uses it to decide whether the listeners can still be reached.
	 */
	private Integer callingPid = null;

	private static final String SETTING_NAG_FREQUENCY = "tv.zalvetra.installer.nagUserDays";
    private static final String PREKEY_OUYA_APP_PREFERENCES = "oe_installed";
    private static final String KEY_OUYA_APP_LAST_UPDATED = "updated";
    private static final int DEFAULT_NAG_DAYS = 1;
    
    private static final String SETTING_REQUIRED_VERSION = "tv.zalvetra.installer.requiredVersion";
    private static final int DEFAULT_REQUIRED_VERSION = 1;
	
	/**
	 * Set by checkVersions and CheckCallback and read by finishInstall to choose between success
	 * and failure; listeners receive its name.
	 */
	private Installer.InstallState state = Installer.InstallState.UNKNOWN;

	private int installedVersion = -1;
	private int requiredVersion = -1;
	private int availableVersion = -1;

    /**
     * Returns -1 when the framework package is not installed; the launches use that -1 to choose
     * install or update wording.
     */
    static int getInstalledVersion(final Context context) {
        final PackageInfo existingPackage = getPackageInfo(context);
        final int existingVersion = (existingPackage != null)
                ? existingPackage.versionCode : -1;
        return existingVersion;
    }

	/**
	 * If the calling process is gone, an ACTION_MAIN broadcast to this package is sent instead of
	 * callbacks. A listener that throws RemoteException is skipped and the loop goes on with the
	 * others.
	 */
	private void notifySuccess(String state) {
		Log.d("FrameworkInstallService", "Notifying success");
		synchronized (listeners) {
			if (isCallerAlive()) {
				for (ResultListener listener : listeners) {
					try {
						Log.d("FrameworkInstallService", "Calling listener success");
						listener.onSuccess(state);

					} catch (RemoteException e) {
						// Listener is gone, ignore it
					}
				}
			} else {
				sendMainBroadcast();
			}
			listeners.clear();
			// Tell the installer activity to close
			sendFinishBroadcast();
		}
	}

	private void addListener(final ResultListener callback) {
		synchronized (listeners) {
			listeners.add(callback);
		}
	}

	private static PackageInfo getPackageInfo(Context ctx) {
		final PackageManager packageManager = ctx.getPackageManager();
		PackageInfo result;
		try {
			result = packageManager.getPackageInfo("tv.zalvetra", PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			result = null;
		}
		return result;
	}

	/**
	 * The error code is always -1 and the message is the state name, for example
	 * "UPDATE_REQUIRED". Unlike the success path, nothing replaces the callbacks when the caller
	 * is gone.
	 */
	private void notifyFailure() {
		Log.d("FrameworkInstallService", "Notifying failure");
		synchronized (listeners) {
			if (isCallerAlive()) {
				for (ResultListener listener : listeners) {
					try {
						Log.d("FrameworkInstallService", "Calling listener failure");
						listener.onError(-1, state.toString(), null);
					} catch (RemoteException e) {
						// Listener is gone, ignore it
					}
				}
			}
			listeners.clear();
			sendFinishBroadcast();
		}
	}

	private void sendFinishBroadcast() {
		// Tell the installer activity to close
		final Intent intent = new Intent("finish");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * A checker is created only when none is held; resetState drops it, so each restart gets a
	 * fresh one from InstallerFactory.
	 */
	private void checkVersions() {
		Log.d("FrameworkInstallService", String.format("Bound from pid: %d", Binder.getCallingPid()));
		if (checker == null) {
			checker = InstallerFactory.create(this);
		}

		installedVersion = getInstalledVersion(this);
		requiredVersion = getRequiredVersion();
		Log.d("FrameworkInstallService", "Currently installed: " + installedVersion + ", required: " + requiredVersion);
		// Example: installed 3 and required 5 gives UPDATE_REQUIRED and a prompt. Installed 5,
		// required 5, nag due and available 6 gives UPDATE_SUGGESTED. Installed 5 and available 5
		// gives NO_UPDATE_REQUIRED and a direct finishInstall.
		if (requiredVersion > installedVersion || isNagDue()) {
			if (checker.isAvailable()) {
				int available = checker.getAvailableVersion();
				Log.d("FrameworkInstallService", "Available: " + available);

				if (installedVersion < requiredVersion) {
					state = Installer.InstallState.UPDATE_REQUIRED;
					promptUserForInstall();
				} else if (installedVersion < available) {
					state = Installer.InstallState.UPDATE_SUGGESTED;
					promptUserForInstall();
				} else {
					Log.d("FrameworkInstallService", String.format("Up to date!  Installed: %d, Available: %d", installedVersion, available));
					state = Installer.InstallState.NO_UPDATE_REQUIRED;
					finishInstall();
				}
			} else {
				// With no way to learn the available version, only the required version decides:
				// below it the result is a required failure, otherwise success.
				Log.d("FrameworkInstallService", "Installation method unavailable.");
				state = requiredVersion <= installedVersion ?
						Installer.InstallState.NO_UPDATE_REQUIRED :
							Installer.InstallState.UPDATE_REQUIRED;
				finishInstall();
			}
		} else {
			state = Installer.InstallState.NO_UPDATE_REQUIRED;
			finishInstall();
		}
	}

    /**
     * The result arrives in CheckCallback, which ends the flow through finishInstall.
     */
    private void checkForUpdates() {
        checker.check(new CheckCallback());
    }
    
	/**
	 * Launches the activity in failure mode. NEW_TASK together with CLEAR_TASK clears the
	 * activity's task first, so the failure notice replaces any prompt still on screen.
	 */
	private void showRequiredDialog() {
		Log.d("FrameworkInstallService", "displayRequiredDialog(" + state + ")");
		final Intent intent = new Intent(this, FrameworkInstallerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
				Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
				Intent.FLAG_ACTIVITY_NO_USER_ACTION |
				Intent.FLAG_ACTIVITY_CLEAR_TASK |
				Intent.FLAG_ACTIVITY_TASK_ON_HOME);
		intent.putExtra(DISPLAY_STATE, STATE_INSTALLER_FAILED);
		intent.putExtra(DISPLAY_REQUIRED, true);
		intent.putExtra(DISPLAY_UPDATE, getInstalledVersion(this) != -1);
		startActivity(intent);
	}

	/**
	 * Starts the activity in prompt mode; the required and update extras choose the dialog's
	 * wording.
	 */
	private void promptUserForInstall() {
		Log.d("FrameworkInstallService", "promptUserForInstall(" + state + ")");
		final Intent displayIntent = new Intent(this, FrameworkInstallerActivity.class);
		displayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
				Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
				Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		displayIntent.putExtra(DISPLAY_STATE, STATE_PROMPT_INSTALL);
		// The update is required when the installed version is below the required version.
		displayIntent.putExtra(DISPLAY_REQUIRED, installedVersion < requiredVersion);
		displayIntent.putExtra(DISPLAY_UPDATE, getInstalledVersion(this) != -1);
		startActivity(displayIntent);

	}

	/**
	 * With a null callingPid this returns true at the first process entry in the list; otherwise
	 * it searches the running processes for the stored pid.
	 */
	private boolean isCallerAlive() {
		boolean result = false;
		final ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo: manager.getRunningAppProcesses()) {
			// A null callingPid means the check was started from this service's own process.
			if (callingPid == null || processInfo.pid == callingPid) {
				result = true;
				break;
			}
		}
		return result;
	}

	private void sendMainBroadcast() {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * UPDATE_REQUIRED is reported as a failure and followed by the failure dialog. Every other
	 * state broadcasts INSTALL_SUCCESS to this package and notifies success. In both cases the
	 * state is then reset and the service asks to stop, which Android defers while clients are
	 * still bound.
	 */
	public void finishInstall() {
		Log.d("FrameworkInstallService", "finishInstall(" + state + ")");
		if (state == Installer.InstallState.UPDATE_REQUIRED) {
			notifyFailure();
			showRequiredDialog();
		} else {
			// Send a new success broadcast
			final Intent intent = new Intent("tv.zalvetra.action.INSTALL_SUCCESS");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			// Notify any bound listeners of the success
			notifySuccess(state.toString());
		}
		// Reset internal state (this call is synchronized)
		synchronized (this) {
			resetState();
			callingPid = null;
			checking = false;
			Log.d("FrameworkInstallService", "Stopping");
			stopSelf();
		}
	}


	/**
	 * A negative setting is clamped to 0, which makes the nag always due; an unparseable setting
	 * falls back to 1 day. When the framework package or its preference is missing, lastUpdated
	 * stays 0, so the nag is due.
	 */
	boolean isNagDue()
	{
	    int nagDays = DEFAULT_NAG_DAYS;
	    
	    try {
    	    String nagSetting = SettingsReader
    	            .getSetting(this, SETTING_NAG_FREQUENCY);
    	    if(nagSetting != null && nagSetting.length() != 0) {
    	        nagDays = Integer.parseInt(nagSetting);
    	    }
    	    
    	    if(nagDays < 0) {
    	        nagDays = 0;
    	    }
	    } catch (NumberFormatException nfe) {
	        Log.w("FrameworkInstallService", "Unable to parse "
	                + SETTING_NAG_FREQUENCY, nfe);
	        nagDays = DEFAULT_NAG_DAYS;
	    }
	    
	    // The long cast keeps large values from overflowing: 30 days is 2,592,000,000 ms, beyond
	    // int's maximum of 2,147,483,647. For 1 day the delay is 86,400,000 ms, and the nag is due
	    // once now reaches lastUpdated plus that.
	    long nagDelayMs = ((long) nagDays) * 24L * 60L * 60L * 1000L;
        
        long now = System.currentTimeMillis();
        long lastUpdated = 0;
        
        try {
            // Reads the framework package's own preference file for the time it was last updated.
            Context ticketContext = createPackageContext("tv.zalvetra", 0);
            SharedPreferences settings = ticketContext.getSharedPreferences(
                    PREKEY_OUYA_APP_PREFERENCES, Context.MODE_WORLD_READABLE);
            if(settings != null) {
                lastUpdated = settings.getLong(KEY_OUYA_APP_LAST_UPDATED, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Framework not installed, so the nag is due
        }
        
        return (now >= (lastUpdated + nagDelayMs));
	}
	
	/**
	 * Falls back to 1 when the setting is missing, empty or not a number.
	 */
	int getRequiredVersion() {
	    int requiredVersion = DEFAULT_REQUIRED_VERSION;
	    String requiredVerStr = SettingsReader.getSetting(this, SETTING_REQUIRED_VERSION);
	    if(requiredVerStr != null && requiredVerStr.length() > 0) {

	        try {
	            requiredVersion = Integer.parseInt(requiredVerStr);
	        } catch (NumberFormatException nfe) {
	            Log.w("FrameworkInstallService", "Unable to parse required version", nfe);
	        }
	    }
	    return requiredVersion;
	}

	public void onInstallFinished() {
		finishInstall();

	}

	/**
	 * Dropping checker makes the next checkVersions create a new one. state goes to
	 * NO_UPDATE_REQUIRED and the versions go back to -1.
	 */
	public void resetState() {
		Log.d("FrameworkInstallService", "doReset");
		checking = false;
		state = Installer.InstallState.NO_UPDATE_REQUIRED;
		checker = null;

		requiredVersion = -1;
		installedVersion = -1;
		availableVersion = -1;
	}

	/**
	 * Runs the check on the caller's thread and leaves the listener list and callingPid as they
	 * are.
	 */
	public void restartCheck() {
		resetState();
		checkVersions();
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new InstallerBinder();
	}

	@Override
	public void onDestroy() {
		Log.d("FrameworkInstallService", "onDestroy");
		super.onDestroy();
	}

	@SuppressWarnings({"UnusedDeclaration", "UnusedParameters"})
	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		// START_STICKY asks the system to recreate the service if its process is killed while
		// started.
		return START_STICKY;
	}

    private class CheckCallback implements InstallListener {
        @Override
        public void onComplete(boolean result) {
            // A false result ends nothing; only success or failure calls finishInstall.
            if (result) {
                state = Installer.InstallState.NO_UPDATE_REQUIRED;
                finishInstall();
            }
        }

        @Override
        public void onFailure(int result, String errorMessage) {
            finishInstall();
        }
    }
    
	private class InstallerBinder extends RemoteInstaller.RemoteInstallerStub {
		@Override
		public void install() {
			checkForUpdates();
		}

		@Override
		public void resetState() {
			FrameworkInstallerService.this.resetState();
		}

		@Override
		public void restartCheck() {
			FrameworkInstallerService.this.restartCheck();
		}

		/**
		 * The listener is added before the checking test, so a caller that arrives during a
		 * running check still gets that check's result. The check runs on its own thread, so this
		 * binder call returns at once.
		 */
		@Override
		public void startCheck(final ResultListener callback) {
			// Start up a check, or register with a currently existing check

			addListener(callback);
			synchronized (this) {
				if (checking) {
					// Someone (else) is already checking, we are just added as
					// a listener
					Log.d("FrameworkInstallService", "Check already in progress");
					return;
				}

				if (Binder.getCallingPid() != android.os.Process.myPid()) {
					callingPid = Binder.getCallingPid();
				}
				checking = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						checkVersions();
					}
				}).start();
			}
		}

		/**
		 * Ends the flow through finishInstall using whatever state the check last set.
		 */
		@Override
		public void cancel() {
			FrameworkInstallerService.this.onInstallFinished();
		}
	}

}
