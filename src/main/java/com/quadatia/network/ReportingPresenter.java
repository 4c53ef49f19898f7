/*
 * Sends four kinds of usage report (download, purchase, session and song) through a
 * ReportingDataSource and drives a view's progress and result display. Each log method turns the
 * progress indicator on and builds a request that adds the device, model and brand from Build. It
 * then runs the call on the provider's I/O scheduler and delivers the callbacks on its main
 * scheduler. The resulting subscription is handed to the base presenter's addSubscription. Every
 * view call is guarded by isViewAttached, because the view may not be attached when a callback
 * runs.
 */
package com.quadatia.network;

import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dalnefen.mvp.BasePresenter;
import com.dalnefen.mvp.scheduler.SchedulerProvider;
import com.quadatia.network.data.source.ReportingDataSource;
import com.quadatia.network.models.DownloadRequest;
import com.quadatia.network.models.PurchaseRequest;
import com.quadatia.network.models.SessionRequest;
import com.quadatia.network.models.SongRequest;

import rx.Observer;

import okhttp3.ResponseBody;

public class ReportingPresenter extends BasePresenter<ReportingContract.View> {
    /**
     * Performs the report calls; each log method subscribes to one of its four methods.
     */
    @NonNull
    private final ReportingDataSource reportingDataSource;

    /**
     * Supplies the I/O scheduler the calls run on and the main scheduler the callbacks are
     * delivered on.
     */
    @NonNull
    private final SchedulerProvider schedulerProvider;

    public ReportingPresenter(@NonNull ReportingDataSource reportingDataSource, @NonNull SchedulerProvider schedulerProvider) {
        this.reportingDataSource = reportingDataSource;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * Reports a download of the item with this id from this source. On success, onNext calls
     * showReportingCompleted(true, null), then onCompleted calls showReportingProgress(false). On
     * failure, onError does both itself, because Rx does not call onCompleted after an error.
     */
    public void logDownload(String id, String source) {
        if (isViewAttached())
            getView().showReportingProgress(true);

        // The device fields are read on the calling thread while the request is built, before any
        // work moves to the I/O scheduler.
        DownloadRequest request = new DownloadRequest(id, source, Build.DEVICE, Build.MODEL, Build.BRAND);

        // subscribeOn moves the call to the I/O scheduler, and observeOn brings the callbacks back
        // to the main scheduler, where the view is touched.
        addSubscription(reportingDataSource
                .download(request)
                .subscribeOn(schedulerProvider.ioThread())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Log.d("ReportingPresenter", "onCompleted() called");
                        if (isViewAttached())
                            getView().showReportingProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("ReportingPresenter", "onError() called with: e = [" + e + "]");
                        // The exception's message is passed to the view as is and may be null.
                        if (isViewAttached()) {
                            getView().showReportingProgress(false);
                            getView().showReportingCompleted(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        Log.d("ReportingPresenter", "onNext() called with: response = [" + response + "]");
                        // If the source emits more than one response, the view is told of success
                        // once for each response.
                        if (isViewAttached())
                            getView().showReportingCompleted(true, null);
                    }
                }));
    }

    /**
     * Same flow as logDownload, with the transaction id added to the request and the purchase call
     * made.
     */
    public void logPurchase(String id, String source, String transactionId) {
        if (isViewAttached())
            getView().showReportingProgress(true);

        PurchaseRequest request = new PurchaseRequest(id, source, transactionId, Build.DEVICE, Build.MODEL, Build.BRAND);

        addSubscription(reportingDataSource
                .purchase(request)
                .subscribeOn(schedulerProvider.ioThread())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Log.d("ReportingPresenter", "onCompleted() called");
                        if (isViewAttached())
                            getView().showReportingProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("ReportingPresenter", "onError() called with: e = [" + e + "]");
                        if (isViewAttached()) {
                            getView().showReportingProgress(false);
                            getView().showReportingCompleted(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        Log.d("ReportingPresenter", "onNext() called with: response = [" + response + "]");
                        if (isViewAttached())
                            getView().showReportingCompleted(true, null);
                    }
                }));
    }

    /**
     * Same flow as logDownload for a session event. Duration and the premium flag go into the
     * request as given, with no range check.
     */
    public void logSession(String eventType, boolean isPremium, long duration, String source) {
        if (isViewAttached())
            getView().showReportingProgress(true);

        // Here source is the last constructor argument and follows the device fields, unlike in
        // the download and purchase requests.
        SessionRequest request = new SessionRequest(eventType, isPremium, duration, Build.DEVICE, Build.MODEL, Build.BRAND, source);

        addSubscription(reportingDataSource
                .session(request)
                .subscribeOn(schedulerProvider.ioThread())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Log.d("ReportingPresenter", "onCompleted() called");
                        if (isViewAttached())
                            getView().showReportingProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("ReportingPresenter", "onError() called with: e = [" + e + "]");
                        if (isViewAttached()) {
                            getView().showReportingProgress(false);
                            getView().showReportingCompleted(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        Log.d("ReportingPresenter", "onNext() called with: response = [" + response + "]");
                        if (isViewAttached())
                            getView().showReportingCompleted(true, null);
                    }
                }));
    }

    /**
     * Same flow as logDownload for a song play; every argument is passed through unchanged to
     * SongRequest.
     */
    public void logSong(String id, String emmission, String type, String play_type, String language, String source) {
        if (isViewAttached())
            getView().showReportingProgress(true);

        // As in logSession, source follows the device fields in the argument list.
        SongRequest request = new SongRequest(id, emmission, type, play_type, language, Build.DEVICE, Build.MODEL, Build.BRAND, source);

        addSubscription(reportingDataSource
                .song(request)
                .subscribeOn(schedulerProvider.ioThread())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Log.d("ReportingPresenter", "onCompleted() called");
                        if (isViewAttached())
                            getView().showReportingProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("ReportingPresenter", "onError() called with: e = [" + e + "]");
                        if (isViewAttached()) {
                            getView().showReportingProgress(false);
                            getView().showReportingCompleted(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        Log.d("ReportingPresenter", "onNext() called with: response = [" + response + "]");
                        if (isViewAttached())
                            getView().showReportingCompleted(true, null);
                    }
                }));
    }
}
