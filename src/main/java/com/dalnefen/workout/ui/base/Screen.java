/*
 * Abstract base activity for the app's AppCompat screens. onCreate wires preferences, analytics,
 * file downloads, sync, billing and a cast controller, and the lifecycle methods connect and
 * detach them in pairs: onStart and onStop for the files presenter and analytics, onResume and
 * onPause for cast. The activity itself is the callback for most of these services, receiving
 * purchase results, download errors, cast state, key commands and preference changes. loadSettings
 * reads the voice and theme settings at creation and again whenever the retheme broadcast arrives.
 */
package com.dalnefen.workout.ui.base;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.b.a.a.a_2;
import com.b.a.a.ab;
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

public abstract class Screen extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Callback, KeyCallback, CastStateListener, ErrorListener, FilesContract.View, ReportingContract.View {

    protected String speechLang;
    public boolean isFemale;

    /**
     * Replaces whatever fragment sits in container id without adding to the back stack, so Back
     * does not return to the previous fragment.
     */
    protected void showFragment(Fragment fragment, String tag, int id) {
        Log.d(this.tag, "showFragment() called with: fragment = [" + fragment + "], tag = [" + tag + "], id = [" + id + "]");
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(id, fragment, tag);
        ft.commit();
    }

    String tag = Screen.class.getSimpleName();
    protected boolean resumed;
    protected UiModeManager uiModeManager;
    protected PreferenceStore settings;
    /**
     * Stays PHONE until onStart sets it to PHONE, TABLET or TV.
     */
    protected String deviceType = "PHONE";
    public KeyHandler keyHandler;
    protected boolean isTv;


    /**
     * Registered in onCreate for the retheme action and unregistered in onDestroy. Each broadcast
     * rereads settings through onThemeChanged.
     */
    private BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onThemeChanged();
        }
    };

    public boolean isTablet;
    protected CastController castManager;

    private HttpRequestQueue httpSession;
    protected PurchaseManager billing;
    protected FilesPresenter filesPresenter;
    protected ReportingManager analytics;
    protected SyncFactory syncManager;

    /**
     * Same as showFragment, but when backstack is true the transaction is pushed under tag, so
     * Back restores the previous fragment in container id.
     */
    protected void showFragmentWithBackStack(Fragment fragment, String tag, int id, boolean backstack) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(id, fragment, tag);
        if (backstack)
            ft.addToBackStack(tag);
        ft.commit();
    }

    @Override
    public void showFile(FileResponseItem responseItem) {

        // Passes this activity as the ErrorListener, so the download outcome comes back through
        // onError.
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
    public void onError2(Exception error) {
        Log.e(tag, "Billing not available");
    }

    @Override
    public void onPurchaseResult(String sku, String nonce, Exception error) {

        if (error == null) {

            // Provider type 1 is logged under one provider label and any other value under the
            // other. Price, quantity and currency are fixed at 3.5, 1 and USD.
            boolean apple = AccountHelper.getProviderType() == 1;
            String provider = apple ? "GOOGLE" : "AMAZON";
            analytics.logPurchase(this, nonce, getPackageName(), sku, 3.5, 1, "USD", provider);
            Workout work = new Workout();
            work.wid = -1;
            work.custom = true;
            // A successful purchase immediately offers the video download, passing the sd label
            // and the synced user id to the download task.
            Dialogs.showVideoDownloadDialog(this, new DownloadRunnable(filesPresenter, analytics, "sd", syncManager.getUserId(), true), null);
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
    }

    @Override
    public boolean onCommand(int action) {

        // On TV, actions 4, 7 and 8 are reported as handled. Every other action, and every action
        // on other devices, returns false so normal handling continues.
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

    @Override
    public void onError(Exception error) {

        // A non-null error is shown as a long Snackbar over the content view. A null error opens
        // DownloadScreen for a result with request code 76, which onActivityResult forwards to
        // billing like any other code.
        if (error != null) {
            Snackbar.make(findViewById(android.R.id.content), "Download failed : " + error.getMessage(), Snackbar.LENGTH_LONG).show();
        } else {
            startActivityForResult(new Intent(this, DownloadScreen.class), 76);
        }
    }

    public void shareWorkout(String url) {
        // Appending an empty string turns a null url into the text null instead of passing null
        // on.
        a_2.c().a(new ab().a(url + ""));

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the fixed share string resource; url only reaches the call above and
        // the analytics event.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_text));
        sharingIntent.setType("text/plain");

        analytics.logEvent("ADVERTISING", "SHARE", url);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_share_with)));
    }

    public void startPurchase(String id) {
        billing.purchase(id);
    }

    /**
     * Music defaults to on when pref_music_on has never been stored.
     */
    public boolean isMusicOn() {
        return settings.readBooleanOr("pref_music_on", true);
    }

    public void onThemeChanged() {
        loadSettings();
    }

    protected void loadSettings() {
        isFemale = settings.readBoolean("female");
        // replaceFirst takes a regex, so the escaped dot matches a literal .zip: the default
        // en.zip becomes en, and a value such as pt.zip becomes pt.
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

        super.onActivityResult(requestCode, resultCode, data);

        // Every result reaches billing regardless of request code, after the superclass has seen
        // it.
        billing.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Created first because loadSettings and onSharedPreferenceChanged both read through it.
        settings = new PreferenceStore(this, this);
        uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        isTv = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        analytics = new ReportingManager(getApplicationContext());
        HttpClientConfig config = new HttpClientConfig(this, SimpleHttpService.getInstance());
        CastManager client = new CastManager(this, "urn:x-cast:com.dalnefen.cast", AccountEnvironment.getInstance().isGooglePlay());
        filesPresenter = new FilesPresenter(Injector.getFilesRepository(), Injector.getSessionProvider());
        syncManager = new SyncManager(this, Injector.getProfileDataSource());
        BillingClient billingClient = AccountHelper.createBillingClient(this, "YOUR_PLAY_LICENSE_KEY", getString(R.string.playstore_inapp_id));
        billing = new PurchaseManager(billingClient, new SharedPrefsReceiptStore(this), this);
        // The request queue starts without a listener because the cast controller that listens to
        // it needs the queue in its constructor. setListener closes the loop two lines later.
        httpSession = new HttpRequestQueue(config, null);
        castManager = new CastController(client, this, httpSession);
        httpSession.setListener(castManager);
        // Must run before applyTheme, which takes the isFemale value read here.
        loadSettings();
        ThemeHelper.applyTheme(this, isFemale, false);
        registerReceiver(themeReceiver, new IntentFilter("com.dalnefen.workout.action.ACTION_RETHEME"));
        isTablet = getResources().getBoolean(R.bool.tablet);
        keyHandler = new KeyHandler(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // unregisterReceiver throws when the receiver is not registered. The failure is only
        // logged, so dismissing the current dialog still happens.
        try {
            unregisterReceiver(themeReceiver);
        } catch (Exception e) {
            Log.d(tag, "failed to unregister reciever: ", e);
        }
        Dialogs.dismissCurrent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KeyHandler gets the key first; super.onKeyDown runs only when it does not consume the
        // event.
        return keyHandler.handleKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        super.onPause();
        resumed = false;
        // Cast connects in onResume and disconnects here, so the two calls follow the foreground
        // state.
        castManager.disconnect();

        Dialogs.dismissCurrent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        castManager.connect();
        billing.disconnect();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only the female, speech_lang and subtitles keys are logged. Any other key leaves value
        // null, and an absent or empty speech_lang is caught by the isEmpty check, so nothing is
        // sent.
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
        filesPresenter.attachView(this);
        analytics.attach();
        // TV mode overrides the tablet flag: a tablet on a television still tracks with the TV:
        // prefix followed by the class name.
        String screenType = isTablet ? "TABLET:" : "PHONE:";
        deviceType = isTablet ? "TABLET" : "PHONE";
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            screenType = "TV:";
            deviceType = "TV";
        }
        analytics.trackScreen(screenType + getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        analytics.detach();
        filesPresenter.detachView();
    }
}
