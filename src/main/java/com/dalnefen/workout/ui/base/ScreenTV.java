/*
 * Abstract base activity for TV screens built on FragmentActivity. onCreate wires the same
 * preference, analytics, files, sync, billing and cast services as the phone base, and the
 * lifecycle methods pair their connect and detach calls. The activity is the callback for purchase
 * results, download errors, cast state, key commands, preference changes and text selections,
 * which start a purchase. The theme is applied at creation only when isBackEnabled allows it, and
 * the retheme broadcast rereads the voice and theme settings.
 */
package com.dalnefen.workout.ui.base;

import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.dalnefen.billing.BillingClient;
import com.dalnefen.billing.BillingCallbacks.Callback;
import com.dalnefen.billing.PurchaseManager;
import com.dalnefen.billing.SharedPrefsReceiptStore;
import com.dalnefen.billing.model.Purchase;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Workout;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.Injector;
import com.dalnefen.workout.actions.Dialogs;
import com.dalnefen.workout.actions.DownloadRunnable;
import com.dalnefen.workout.keys.KeyHandler;
import com.dalnefen.workout.keys.KeyHandler.KeyCallback;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.listeners.ActionListener;
import com.quadatia.cast.CastContract.CastStateListener;
import com.quadatia.cast.CastController;
import com.quadatia.cast.CastManager;
import com.quadatia.download.DownloadManager2;
import com.quadatia.download.DownloadScreen;
import com.quadatia.download.ErrorListener;
import com.quadatia.http.HttpClientConfig;
import com.quadatia.http.HttpRequestQueue;
import com.quadatia.http.service.SimpleHttpInfo;
import com.quadatia.http.service.SimpleHttpService;
import com.quadatia.mvp.account.AccountEnvironment;
import com.quadatia.mvp.account.AccountHelper;
import com.quadatia.network.FilesContract;
import com.quadatia.network.FilesPresenter;
import com.quadatia.network.ReportingContract;
import com.quadatia.network.models.FileResponseItem;
import com.quadatia.reporting.ReportingManager;
import com.quadatia.sync.manager.SyncFactory;
import com.quadatia.sync.manager.SyncManager;

import java.util.List;

public abstract class ScreenTV extends FragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Callback, KeyCallback, ActionListener, CastStateListener, ErrorListener, FilesContract.View, ReportingContract.View {

    String tag = ScreenTV.class.getSimpleName();
    protected PreferenceStore settings;
    /**
     * Set in onCreate from the current UI mode and checked by onCommand.
     */
    protected boolean isTv;
    protected boolean isFemale;

    /**
     * Registered in onCreate and unregistered in onDestroy. Each retheme broadcast reruns
     * loadSettings through onThemeChanged.
     */
    private BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onThemeChanged();
        }
    };

    protected CastController castManager;

    private HttpRequestQueue httpSession;
    protected PurchaseManager billing;
    protected FilesPresenter filesPresenter;
    protected ReportingManager analytics;
    public KeyHandler keyHandler;
    protected String speechLang;
    protected SyncFactory syncManager;

    @Override
    public void showFile(FileResponseItem responseItem) {

        // This activity is the ErrorListener, so the download outcome arrives in onError.
        new DownloadManager2(getApplicationContext()).download(getApplicationContext(), responseItem.getUrl(), this);
    }

    @Override
    public void showFilesProgress(boolean creatingProfile) {

        Log.d(tag, "showFilesProgress() called with: " + "show = [" + creatingProfile + "]");
    }

    @Override
    public void showFileFailed() {
        Log.d(tag, "showFileFailed() called");
    }

    @Override
    public void showReportingProgress(boolean show) {
    }

    @Override
    public void showReportingCompleted(boolean result, String message) {
    }

    @Override
    public void onAction() {

    }

    @Override
    public void onError2(Exception error) {
        Log.e(tag, "Billing not available");
    }

    @Override
    public void onPurchaseResult(String sku, String nonce, Exception error) {

        if (error == null) {

            // Provider type 1 is logged under one provider label and any other value under the
            // other. A fixed app name takes the package-name slot, with price 3.5, quantity 1 and
            // currency USD.
            boolean apple = AccountHelper.getProviderType() == 1;
            String provider = apple ? "GOOGLE" : "AMAZON";
            analytics.logPurchase(this, nonce, "365 Body Workout", sku, 3.5, 1, "USD", provider);
            Workout work = new Workout();
            work.wid = -1;
            work.custom = true;
            // After a successful purchase the video download is offered at once, with the hd label
            // and the synced user id.
            Dialogs.showVideoDownloadDialog(this, new DownloadRunnable(filesPresenter, analytics, "hd", syncManager.getUserId(), true), null);
        }
    }

    @Override
    public void onOwnedPurchases(List<Purchase> result) {

    }

    @Override
    public void onLoadingChanged(boolean visible) {

    }

    @Override
    public void onHttpStateChanged(boolean isHttpSupported, SimpleHttpInfo info) {
        Log.d(tag, "showCastConnected() [" + isHttpSupported + "] " + info);
        String s = (isHttpSupported ? "CONNECTED" : "DISCONNECTED") + " " + info;
    }

    @Override
    public boolean onCommand(int action) {

        // On TV, actions 4, 7 and 8 count as handled. Anything else, or any action when isTv is
        // false, returns false.
        if (isTv) {
            switch (action) {
                case 4:
                case 7:
                case 8:
                    return true;
            }
        }
        return false;
    }

    /**
     * Selecting a text item starts a purchase of that id through billing.
     */
    public void onTextSelected(String id) {

        billing.purchase(id);
    }

    /**
     * Overridable gate checked in onCreate: returning false skips ThemeHelper.applyTheme, and this
     * default returns true.
     */
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onError(Exception error) {

        // Errors are only logged with their stack trace. A null error opens DownloadScreen for a
        // result with request code 76.
        if (error != null) {
            Log.e(tag, "onDownloadStarted: " + Log.getStackTraceString(error), error);
        } else {
            startActivityForResult(new Intent(this, DownloadScreen.class), 76);
        }
    }

    public boolean isMusicOn() {
        // Defaults to on when pref_music_on is unset.
        return settings.readBooleanOr("pref_music_on", true);
    }

    public void onThemeChanged() {
        loadSettings();
    }

    protected void loadSettings() {
        isFemale = settings.readBoolean("female");
        // The regex strips the first literal .zip, so the default en.zip yields en.
        speechLang = settings.readString("speech_lang", "en.zip").replaceFirst("\\.zip", "");
    }

    @Override
    public void onUnhandledMessage() {
        Log.d(tag, "showCastError()");
    }

    @Override
    public void onCastAvailabilityChange(boolean isAvailable) {
        Log.d(tag, "showCastAvailable() [available:" + isAvailable + "]");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Billing sees every result before the superclass, whatever the request code.
        billing.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Created before anything else because loadSettings and onSharedPreferenceChanged read
        // through it.
        settings = new PreferenceStore(this, this);
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        isTv = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        analytics = new ReportingManager(getApplicationContext());
        HttpClientConfig config = new HttpClientConfig(this, SimpleHttpService.getInstance());
        CastManager client = new CastManager(this, "urn:x-cast:com.dalnefen.cast", AccountEnvironment.getInstance().isGooglePlay());

        BillingClient billingClient = AccountHelper.createBillingClient(this, "YOUR_PLAY_LICENSE_KEY", getString(R.string.playstore_inapp_id));
        billing = new PurchaseManager(billingClient, new SharedPrefsReceiptStore(this), this);
        filesPresenter = new FilesPresenter(Injector.getFilesRepository(), Injector.getSessionProvider());
        syncManager = new SyncManager(this, Injector.getProfileDataSource());
        // The queue is built with a null listener because the cast controller needs the queue
        // first. setListener wires the controller in two lines later.
        httpSession = new HttpRequestQueue(config, null);
        castManager = new CastController(client, this, httpSession);
        httpSession.setListener(castManager);
        // Reads isFemale before applyTheme uses it.
        loadSettings();
        if (isBackEnabled()) {
            ThemeHelper.applyTheme(this, isFemale, false);
        }
        registerReceiver(themeReceiver, new IntentFilter("com.dalnefen.workout.action.ACTION_RETHEME"));
        keyHandler = new KeyHandler(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered; the exception is logged and
        // destruction continues.
        try {
            unregisterReceiver(themeReceiver);
        } catch (Exception e) {
            Log.d(tag, "failed to unregister reciever: ", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key handler gets first refusal; super.onKeyDown runs only for keys it leaves
        // unconsumed.
        return keyHandler.handleKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Disconnects cast on pause to match the connect call in onResume.
        castManager.disconnect();
    }

    @Override
    protected void onResume() {

        super.onResume();
        castManager.connect();
        billing.disconnect();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only female, speech_lang and subtitles are logged. Other keys, or a null or empty
        // speech_lang, leave value empty and skip logging.
        String value = null;
        switch (key) {
            case "female":
                value = String.valueOf(settings.readBoolean("female"));
                break;
            case "speech_lang":
                value = settings.readStringOrNull("speech_lang");
                break;
            case "subtitles":
                value = String.valueOf(settings.readBoolean("subtitles"));
                break;
        }
        if (!TextUtils.isEmpty(value)) {
            Log.d(getClass().getSimpleName(), "settings changed: [key: " + key + "] [value:" + value + "]");
            analytics.logEvent("SELECTION", key, value);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        analytics.attach();
        // The screen name always carries the TV: prefix here, regardless of isTv.
        analytics.trackScreen("TV: " + getClass().getSimpleName());
        filesPresenter.attachView(this);
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Mirrors onStart: analytics and the files presenter detach when the screen stops.
        analytics.detach();
        filesPresenter.detachView();
    }

}
