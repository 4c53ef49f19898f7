/*
 * onStartCommand counts each start or sync request in pending and hands it to the presenter. The
 * presenter answers each request through showSuccess or showError, and either answer lowers the
 * count and stops the service once it reaches zero. The presenter and device sync manager are
 * built once in onCreate and shared by every request. The view is detached in onDestroy.
 */
package com.quadatia.sync.io;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dalnefen.workout.Injector;
import com.quadatia.sync.SyncContract;
import com.quadatia.sync.SyncPresenter;
import com.quadatia.sync.manager.SyncFactory;
import com.quadatia.sync.manager.SyncManager;

/**
 * Runs the cloud sync in the background. start does the full round after sign-in: the user's
 * stored profile is fetched, applied if newer, and the device's profile is sent back.
 * requestSync sends the device's profile, as after a finished workout. The service stops when
 * every request has ended.
 */
public class SyncService extends Service implements SyncContract.SyncView {

    private static final String ACTION_START = "com.quadatia.sync.action.START";
    private static final String ACTION_REQUEST_SYNC = "com.quadatia.sync.action.REQUEST_SYNC";

    private String tag = SyncService.class.getSimpleName();
    private com.quadatia.sync.SyncManager deviceSync;
    private SyncPresenter presenter;
    /**
     * Requests handed to the presenter that have not yet been answered with showSuccess or
     * showError.
     */
    private int pending;

    public static void start(Context context) {
        context.startService(new Intent(context, SyncService.class).setAction(ACTION_START));
    }

    public static void requestSync(Context context) {
        context.startService(new Intent(context, SyncService.class).setAction(ACTION_REQUEST_SYNC));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceSync = Injector.createSyncManager(this);
        presenter = new SyncPresenter(deviceSync, Injector.getProfileDataSource(), Injector.getSessionProvider());
        presenter.attachView(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action starts no work. If nothing is pending, the service
        // stops at once instead of idling.
        String action = intent != null ? intent.getAction() : null;
        Log.d(tag, "onStartCommand() [action:" + action + "]");
        if (ACTION_START.equals(action)) {
            // The user id is read from the preferences at each start, so it may be null if none
            // was stored.
            SyncFactory syncFactory = new SyncManager(this, Injector.getProfileDataSource());
            pending++;
            presenter.downloadSync(syncFactory.getUserId());
        } else if (ACTION_REQUEST_SYNC.equals(action)) {
            pending++;
            presenter.uploadSync(deviceSync.getCurrentDeviceProfile(true));
        } else if (pending == 0) {
            stopSelf();
        }
        // If the process is killed, the system does not recreate the service, so unanswered
        // requests are dropped rather than retried.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    private void finishRequest() {
        pending--;
        // For example, two requests raise pending to 2. The first answer leaves 1, and the second
        // brings it to 0 and stops the service.
        if (pending <= 0) {
            stopSelf();
        }
    }

    @Override
    public void showLoading(boolean show) {
        Log.d(tag, "showLoading() [show:" + show + "]");
    }

    @Override
    public void showSuccess() {
        Log.d(tag, "sync done");
        finishRequest();
    }

    @Override
    public void showError() {
        Log.d(tag, "sync failed");
        finishRequest();
    }
}
