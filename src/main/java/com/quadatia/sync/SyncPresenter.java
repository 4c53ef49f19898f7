/*
 * Runs the sync round trip for a SyncView. downloadSync fetches the remote profile, hands it to
 * the SyncManager to apply, and then uploads the device's current profile through uploadSync. Both
 * requests subscribe on the io scheduler, deliver on the main-thread scheduler, and are registered
 * with addSubscription. The view is updated only while one is attached, so callbacks that arrive
 * after it detaches change nothing.
 */
package com.quadatia.sync;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dalnefen.mvp.BasePresenter;
import com.dalnefen.mvp.scheduler.SchedulerProvider;
import com.quadatia.network.data.source.ProfileDataSource;
import com.quadatia.network.models.SyncItem;

import okhttp3.ResponseBody;

public class SyncPresenter extends BasePresenter<SyncContract.SyncView> {

  @NonNull private final ProfileDataSource dataSource;
  @NonNull private final SchedulerProvider schedulers;
  private final SyncManager syncManager;

  public SyncPresenter(SyncManager syncManager, @NonNull ProfileDataSource dataSource, @NonNull SchedulerProvider schedulers) {
    this.dataSource = dataSource;
    this.schedulers = schedulers;
    this.syncManager = syncManager;
  }

  /**
   * Shows loading, then on each response hides it and reports success. An error hides loading and
   * reports failure, and completion hides loading.
   */
  public void uploadSync(SyncItem payload) {
    if (isViewAttached()) {
      getView().showLoading(true);
    }
    addSubscription(dataSource.postSync(payload)
                              .subscribeOn(schedulers.ioThread())
                              .observeOn(schedulers.mainThread())
                              .subscribe(new rx.Observer<ResponseBody>() {

      public void handleResponse(ResponseBody response) {
        Log.d("ReportingPresenter", "onNext() called with: response = [" + response + "]");
        if (isViewAttached()) {
          getView().showLoading(false);
          getView().showSuccess();
        }
      }

      @Override public void onCompleted() {
        Log.d("ReportingPresenter", "onCompleted() called");
        if (isViewAttached()) {
          getView().showLoading(false);
        }
      }

      @Override public void onError(Throwable e) {
        Log.d("ReportingPresenter", "onError() called with: e = [" + e + "]");
        if (isViewAttached()) {
          getView().showLoading(false);
          getView().showError();
        }

      }

      // Delegates to handleResponse, a plain method of this observer rather than part of the
      // Observer interface.
      @Override public void onNext(ResponseBody response) {
        handleResponse(response);
      }
    }));
  }

  /**
   * Fetches the profile for channelId. Loading stays shown until the download completes or fails.
   */
  public void downloadSync(String channelId) {
    if (isViewAttached()) {
      getView().showLoading(true);
    }
    addSubscription(dataSource.getSync(channelId)
                              .subscribeOn(schedulers.ioThread())
                              .observeOn(schedulers.mainThread())
                              .subscribe(new rx.Observer<SyncItem>() {

                                public void handleSyncItem(SyncItem payload) {
                                  Log.d("ReportingPresenter", "onNext() called with: response = [" + payload + "]");
                                  // The remote profile is offered to the local store first. The
                                  // upload that follows therefore carries either the merged data
                                  // or, if updateLocalProfile kept the device data, the unchanged
                                  // local data.
                                  syncManager.updateLocalProfile(payload);

                                  // The upload starts its own subscription, so its errors are
                                  // reported through uploadSync's observer, not this one.
                                  uploadSync(syncManager.getCurrentDeviceProfile(true));
                                }

                                @Override public void onCompleted() {
                                  Log.d("ReportingPresenter", "onCompleted() called");
                                  if (isViewAttached()) {
                                    getView().showLoading(false);
                                  }
                                }

                                @Override public void onError(Throwable e) {
                                  Log.d("ReportingPresenter", "onError() called with: e = [" + e + "]");
                                  if (isViewAttached()) {
                                    getView().showLoading(false);
                                    getView().showError();
                                  }
                                }

                                @Override public void onNext(SyncItem payload) {
                                  handleSyncItem(payload);
                                }
                              }));
  }


}
