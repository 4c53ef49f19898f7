/*
 * Reports app activity in two ways. Purchases, sessions, songs and downloads go to a
 * ReportingPresenter, which this object serves as view while attached. Screens, events and
 * purchases also go to a Google Analytics tracker. The presenter, the SyncManager that supplies
 * the user id, and the tracker are all created in the constructor from the given context and
 * Injector.
 */
package com.quadatia.reporting;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalnefen.engine.data.models.Day;
import com.dalnefen.workout.Injector;
import com.dalnefen.workout.play.R;
import com.quadatia.music.MusicService;
import com.quadatia.network.ReportingContract;
import com.quadatia.network.ReportingPresenter;
import com.quadatia.sync.manager.SyncFactory;
import com.quadatia.sync.manager.SyncManager;

public class ReportingManager implements ReportingContract.View {
    private SyncFactory syncHelper;
    private ReportingPresenter presenter;
    private Tracker tracker;
    final Context context;

    public ReportingManager(Context context) {
        this.context = context;
        // SyncManager supplies the user id added to the purchase, session and song logs;
        // logDownload sends none.
        presenter = new ReportingPresenter(Injector.getReportingDataSource(), Injector.getSessionProvider());
        syncHelper = new SyncManager(context, Injector.getProfileDataSource());
        tracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.analytics));
    }

    /**
     * Registers this object as the presenter's view; pair it with detach.
     */
    public void attach() {
        presenter.attachView(this);
    }

    public void logPurchase(Context context, String transactionId, String productName, String productId, double value, int quantity, String currencyCode, String payload) {
        String userId = syncHelper.getUserId();
        // The purchase goes to the presenter with its payload and user id, and is also sent to
        // analytics as an item hit in the COMMERCE category.
        presenter.logPurchase(transactionId, payload, userId);
        //Google analytics
        Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.analytics));
        HitBuilders.ItemBuilder builder = new HitBuilders.ItemBuilder();
        builder.setTransactionId(transactionId);
        builder.setName(productName);
        builder.setSku(productId);
        builder.setCategory("COMMERCE");
        builder.setPrice(value);
        builder.setQuantity(quantity);
        builder.setCurrencyCode(currencyCode);
        tracker.send(builder.build());
    }

    public void logSession(Day session, String environment) {
        String userId = syncHelper.getUserId();
        // For example, did = 346 gives pro true, while 345 gives false.
        boolean pro = session.did > 345;
        presenter.logSession(environment, pro, session.did, userId);
    }

    public void logSong(MusicService.MusicFile song, String environment) {
        String userId = syncHelper.getUserId();
        // Remote songs use path as it is, while local ones are joined to their folder: folder
        // Music and path a.mp3 give Music/a.mp3.
        String path = song.isRemote() ? song.path : song.folder + '/' + song.path;
        presenter.logSong(song.album, song.artist, path, song.title, environment, userId);
    }

    public void trackScreen(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public void logDownload(String uri, String caller) {
        presenter.logDownload(uri, caller);
    }

    public void logEvent(String category, String action, String label) {
        // Each event is sent with the value 1.
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(1).build());
    }

    @Override
    public void showReportingCompleted(boolean successfull, String message) {
        Log.d("ReportingManager", "showReportingCompleted() called with: successfull = [" + successfull + "], message = [" + message + "]");
    }

    @Override
    public void showReportingProgress(boolean active) {
        Log.d("ReportingManager", "showReportingProgress() called with: show = [" + active + "]");
    }

    public void detach() {
        presenter.detachView();
    }
}
