/*
 * Shows the dialogs of the framework install flow for FrameworkInstallerService: an install
 * prompt, a progress spinner or a failure notice, chosen from the display state in the launching
 * intent. The activity is a RemoteInstaller client of that service, and the Install button, the
 * Cancel button and the resume path all call through the binder it holds. On pause it unbinds; on
 * the next resume it dismisses its dialogs and asks the service to rerun the check, which
 * relaunches this activity with a fresh state. It closes when the service broadcasts the "finish"
 * action or when the state means nothing is to be shown.
 */
package tv.zalvetra.console.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import java.util.Locale;
import java.util.MissingResourceException;

import tv.zalvetra.console.internal.resources.LocalizedStrings;

public class FrameworkInstallerActivity extends Activity implements
		ServiceConnection {
	/**
	 * Ends the flow through the service: cancel leads to finishInstall, which reports a result and
	 * broadcasts "finish", and that broadcast closes this activity.
	 */
	class CancelClickListener implements OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				installer.cancel();
			} catch (RemoteException e) {
				Log.e("FrameworkInstallActivit", "Exception while cancelling", e);
			}

		}
	}

	/**
	 * Shows the progress spinner before calling install, so it covers the wait until the service's
	 * check callback reaches finishInstall and the "finish" broadcast closes the activity.
	 */
	class InstallClickListener implements OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			runWhenBound(new Runnable() {
				@Override
				public void run() {
					// This runs either at once or after the single 100 ms delay from runWhenBound;
					// if the service still has not connected by then, the activity closes instead
					// of waiting longer.
					if (installer == null) {
						Log.e("FrameworkInstallActivit", "Something went wrong with our service binding.");
						FrameworkInstallerActivity.this.finish();
						return;
					}
					showProgress();
					try {
						installer.install();
					} catch (RemoteException e) {
						Log.e("FrameworkInstallActivit", "Exception while installing", e);
					}
				}
			});
		}
	}

	private AlertDialog alertDialog;
	/**
	 * STATE_FINISHED has no case in onResume's switch, so an intent without a display state makes
	 * the activity log a warning and finish.
	 */
	private int displayState = FrameworkInstallerService.STATE_FINISHED;
	private boolean isRequired = true;
	private boolean isUpdate = false;
	/**
	 * Set in onServiceConnected and cleared on disconnect or unbind; while it is null no call to
	 * the service can be made.
	 */
	private RemoteInstaller installer;
	/**
	 * True as soon as bindService has been requested, even before the connection arrives, so
	 * bindInstaller never asks for a second bind on the same connection.
	 */
	private boolean bound;
	private ProgressDialog progressDialog;
	/**
	 * Set by onPause; onResume uses it to choose between restarting the service check and showing
	 * the screen for the intent's display state.
	 */
	private boolean paused = false;
	private Context context;
	private LocalizedStrings strings;

	/**
	 * Creates and shows the dialog on the UI thread and keeps it in alertDialog, so that onResume
	 * can dismiss it after a pause.
	 */
	private void showDialog(final Builder builder) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	/**
	 * Missing extras fall back to STATE_FINISHED, required, and not an update. It is called from
	 * both onCreate and onNewIntent, so a relaunch by the service replaces the state that the next
	 * onResume acts on.
	 */
	private void readExtras(Intent intent) {
		displayState = intent.getIntExtra(FrameworkInstallerService.DISPLAY_STATE,
				FrameworkInstallerService.STATE_FINISHED);
		isRequired = intent.getBooleanExtra(FrameworkInstallerService.DISPLAY_REQUIRED,
				true);
		isUpdate = intent.getBooleanExtra(FrameworkInstallerService.DISPLAY_UPDATE,
				false);
	}

	/**
	 * On a first bind the connection does not exist yet when bindInstaller returns, so the
	 * runnable is posted once to the main looper after 100 ms. It is not retried, which is why
	 * every runnable passed here checks installer itself.
	 */
	private void runWhenBound(final Runnable runnable) {
		bindInstaller();
		if (installer != null) {
			runnable.run();
		} else {
			// The binder may not be connected yet, post
			// a delayed task instead
			new Handler(Looper.getMainLooper()).postDelayed(runnable, 100);
		}
	}

	/**
	 * Both Back and the A key count; the key handlers return true for them, so neither reaches the
	 * activity's default handling and Back cannot close the dialog screen.
	 */
	private boolean isBackKey(KeyEvent event) {
		int keyCode = event.getKeyCode();
		return keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_A;
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed. The flag is set right away so that repeated
	 * calls from onResume and runWhenBound do not stack binds.
	 */
	private void bindInstaller() {
		if (!bound) {
			Intent intent = new Intent(FrameworkInstallerActivity.this,
					FrameworkInstallerService.class);
			bindService(intent, FrameworkInstallerActivity.this,
					Context.BIND_AUTO_CREATE|Context.BIND_ABOVE_CLIENT);
			bound = true;
		}
	}

	/**
	 * Clears the flag and the binder even when nothing was bound, so the next bindInstaller always
	 * starts a fresh connection.
	 */
	private void unbindInstaller() {
		if (bound || installer != null) {
			unbindService(this);
		}
		bound = false;
		installer = null;
	}

	/**
	 * Uses the update wording when the framework is already installed (isUpdate). The dialog
	 * cannot be cancelled, so the user must press Install or Cancel.
	 */
	void showInstallPrompt() {
		final String baseMessage = strings.getStringByName("framework_install_required_message");
		final String displayedMessage = isUpdate
				? strings.getStringByName("framework_update_required_message") : baseMessage;

		final OnClickListener cancelListener = new CancelClickListener();
		final Builder builder = new AlertDialog.Builder(this)
				.setTitle(strings.getStringByName("framework_install_prompt_title"))
				.setCancelable(false)
				.setMessage(displayedMessage)
				.setPositiveButton(strings.getStringByName("install"),
						new InstallClickListener())
				.setNegativeButton(strings.getStringByName("cancel"), cancelListener);
		Log.d("FrameworkInstallActivit", "Showing dialog");
		showDialog(builder);
	}

	/**
	 * Unbinds first, because no further calls to the service follow; pressing OK finishes the
	 * activity 200 ms later.
	 */
	void showInstallFailed() {
		unbindInstaller();
		final Builder builder = new AlertDialog.Builder(FrameworkInstallerActivity.this);
		builder.setTitle(strings.getStringByName("framework_install_failed_prompt_title"));
		builder.setMessage(isUpdate ?
				strings.getStringByName("update_required_cannot_continue_message") :
					strings.getStringByName("install_required_cannot_continue_message"));
		builder.setCancelable(false);
		builder.setPositiveButton(strings.getStringByName("ok"), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						FrameworkInstallerActivity.this.finish();
					}
				}, 200);
			}
		});
		showDialog(builder);

	}

	/**
	 * Uses the context saved in onCreate. The spinner is indeterminate and not cancellable, so it
	 * stays until hideProgress runs or the activity closes.
	 */
	void showProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog = ProgressDialog.show(context,
						strings.getStringByName("framework_installing_progress_title"),
						strings.getStringByName("framework_installing_progress_message"),
						true, false);
			}
		});

	}

	/**
	 * Does nothing when no spinner is showing; clearing the field makes a repeated call a no-op.
	 */
	void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		if (intent != null) {
			readExtras(intent);
		}
		context = this;
		Log.v("FrameworkInstallActivit", "onCreate");
        LinearLayout mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        // A transparent window background, so only the dialogs appear over whatever is behind this
        // activity.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        
		Log.v("FrameworkInstallActivit", "Initializing resource bundle");
		// If no bundle exists for the default locale, the root-locale bundle is used instead.
		LocalizedStrings.initialize();
		if (strings == null) {
		    try {
				strings = LocalizedStrings.getBundle("strings", Locale.getDefault());
			} catch (MissingResourceException e) {
				Log.i("FrameworkInstallActivit", "Unable to find string resources for locale: " + Locale.getDefault());
				strings = LocalizedStrings.getBundle("strings", Locale.ROOT);
			}
		}

		if (savedInstanceState != null) {
			if (savedInstanceState
					.containsKey(FrameworkInstallerService.IN_PROGRESS)) {

			}
		}

		// Registered on the application context and removed on the first "finish" broadcast it
		// receives. The service sends that broadcast, restricted to this package, at the end of
		// each result notification.
		getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				context.unregisterReceiver(this);
				// Finish the dialog
				FrameworkInstallerActivity.this.finish();
			}
		}, new IntentFilter("finish"));
	}

	@SuppressWarnings("UnusedDeclaration")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (isBackKey(event) || super.onKeyDown(keyCode, event));
	}

	@SuppressWarnings("UnusedDeclaration")
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return (isBackKey(event) || super.onKeyUp(keyCode, event));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readExtras(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unbind and let the service potentially die.  When resuming,
		// the service is rebound and the check is restarted
		unbindInstaller();
		paused = true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebind to the service
		bindInstaller();

		Log.d("FrameworkInstallActivit", "Resuming");
		// After a pause the old dialog may no longer match the service's state. The dialogs are
		// therefore dropped and the service reruns checkVersions, which starts this activity again
		// with a new display state.
		if (paused) {
			hideProgress();
			// Dismiss any currently visible dialog
			if (alertDialog != null) {
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				alertDialog = null;
			}

			runWhenBound(new Runnable() {
				@Override
				public void run() {
					paused = false;
					// restartCheck makes the service rerun its whole version check, so the call is
					// issued from an AsyncTask rather than from the main thread.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(final Void... params) {
							try {
								if (installer != null) {
									installer.restartCheck();
								} else {
									Log.e("FrameworkInstallActivit", "Something went wrong with our service binding.");
									FrameworkInstallerActivity.this.finish();
								}
							} catch (RemoteException e) {
								Log.e("FrameworkInstallActivit", "Exception while attempting to restart the check", e);
							}
							return null;
						}
					}.execute();
				}
			});
		} else {
			// Not resuming from a pause: show the screen the service asked for. STATE_RESUME and
			// any unknown state simply close the activity.
			switch (displayState) {
				case FrameworkInstallerService.STATE_PROMPT_INSTALL:
					showInstallPrompt();
					break;
				case FrameworkInstallerService.STATE_INSTALLER_FAILED:
					showInstallFailed();
					break;
				case FrameworkInstallerService.STATE_INSTALLING:
					showProgress();
					break;
				case FrameworkInstallerService.STATE_RESUME:
					finish();
					break;
				default:
					Log.w("FrameworkInstallActivit", "Unknown state when resuming activity: " + displayState);
					finish();
					break;
			}
		}
	}

	@SuppressWarnings("UnusedDeclaration")
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runnables posted by runWhenBound depend on this callback having run within their 100 ms
	 * delay.
	 */
	@Override
	public void onServiceConnected(final ComponentName name,
			final IBinder service) {
		installer = RemoteInstaller.RemoteInstallerStub.asInterface(service);
	}

	/**
	 * Clearing bound lets the next bindInstaller bind again after the service has gone away.
	 */
	@Override
	public void onServiceDisconnected(final ComponentName name) {
		installer = null;
		bound = false;
	}
}
