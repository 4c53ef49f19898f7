/*
 * Screen callbacks for showing sync loading, success and error states.
 */
package com.quadatia.sync;

import com.dalnefen.mvp.MvpView;

public interface SyncContract {

  interface SyncView extends MvpView {

    void showLoading(boolean show);
    void showSuccess();

    void showError();

  }
}
