/*
 * Stands in as the launch activity. On its first resume it reads the target activity's class name
 * from its own manifest meta-data, builds an intent that copies this launch's data, type, flags,
 * extras and action, and asks Installer.checkForInstall for the framework state. For
 * NO_UPDATE_REQUIRED or UPDATE_SUGGESTED it binds the framework's IAP service, then starts the
 * target and finishes itself after fixed delays. Any other result, a failure, or missing meta-data
 * just finishes the wrapper.
 */
package tv.zalvetra.console.internal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import tv.zalvetra.console.api.CancelIgnoringOuyaResponseListener;

/**
 * Pretty much just a wrapper to run the OUYA Framework installer, while proxying the 
 * user's actual Activity
 *
 */
public class MainWrapperActivity extends Activity {
    /**
     * Keeps onResume from starting a second check while one is pending; the result callbacks clear
     * it.
     */
    private boolean wrapping = false;
	   
	void finishAfterDelay(int timeMs) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, timeMs);
	}
    /**
     * The binding only starts the service: it is dropped on connect, the target starts after 400
     * ms, and the wrapper finishes after 800 ms, once the target is running. If bindService
     * returns false, the target is never started.
     */
    void bindIapAndLaunch(final Intent intent) {
		Intent service = new Intent();
		service.setClassName("tv.zalvetra", "tv.zalvetra.console.service.iap.IapService");
		if (!bindService(service, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				unbindService(this);
				startActivityDelayed(intent, 400);
				finishAfterDelay(800);
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				unbindService(this);
			}
		}, Context.BIND_AUTO_CREATE)) {
			
			Log.e("MainWrapperActivity", "Framework service does not exist - unable to continue.");
			finish();
		}
		
	}
	
	void startActivityDelayed(final Intent intent, final int delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
			}
		}, delayMillis);
		
	}
	
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if (!wrapping) {
    	    wrapping = true;
    		Log.d("MainWrapperActivity", "Wrapping class...");
            ActivityInfo currentActivityInfo;
            String wrappedClassName = null;
            try {
                currentActivityInfo = getPackageManager().getActivityInfo(
                        getComponentName(), PackageManager.GET_META_DATA);
                Bundle b = currentActivityInfo.metaData;
                if (b == null) {
                    Log.w("MainWrapperActivity",
                            "metaData is null. Unable to get meta data for wrapped activity");
                } else {
                    wrappedClassName = b.getString("ouya-wrapped-class");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (wrappedClassName == null) {
                Log.e("MainWrapperActivity", "Unable to determine wrapped class.");
                finish();
                return;
            }

            // With package com.example.app, ".Game" and "Game" both become "com.example.app.Game";
            // a name that already starts with the package is used as it is.
            if (wrappedClassName.startsWith(".")) {
                wrappedClassName = this.getPackageName() + wrappedClassName;
            } else if (!wrappedClassName.startsWith(this.getPackageName())) {
                wrappedClassName = String.format("%s.%s", this.getPackageName(), wrappedClassName);
            }

            // Copies data, type, flags, extras and action so the target sees the same launch this
            // wrapper received.
            final Intent intent = getIntent();
            Intent wrappedIntent = new Intent();
            wrappedIntent.setDataAndType(intent.getData(), intent.getType());
            wrappedIntent.setFlags(intent.getFlags());
            if (intent.getExtras() != null) {
                wrappedIntent.putExtras(intent.getExtras());
            }
            wrappedIntent.setAction(intent.getAction());
            wrappedIntent.setClassName(this, wrappedClassName);
            // NEW_TASK is needed because the target is started from a delayed runnable after the
            // wrapper may be finishing.
            wrappedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

            // Passes the result on to whoever started this wrapper with startActivityForResult;
            // NEW_TASK is dropped then, as a new task would cancel the result.
            if (getCallingActivity() != null) {
               wrappedIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
               wrappedIntent.setFlags(wrappedIntent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            
            final Intent finalWrappedIntent = wrappedIntent;
            Installer.checkForInstall(this, new CancelIgnoringOuyaResponseListener() {
                @Override
                public void onSuccess(Object state) {
                    onInstallResult((String) state);
                }

                public void onInstallResult(String result) {
                    wrapping = false;
                    Log.d("MainWrapperActivity", "Installer result: " + result);
                    // Only these two states start the target; for example, UPDATE_REQUIRED
                    // finishes the wrapper without launching anything.
                    if (result.equals(Installer.InstallState.NO_UPDATE_REQUIRED.name()) ||
                            result.equals(Installer.InstallState.UPDATE_SUGGESTED.name())) {
                        bindIapAndLaunch(finalWrappedIntent);
                    } else {
                        finish();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage,
                                      Bundle data) {
                    // A failure also clears wrapping and closes the wrapper without starting the
                    // target.
                    wrapping = false;
                    finish();
                }
            });
    	}
    }
    
}
