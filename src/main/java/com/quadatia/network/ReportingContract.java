/*
 * View contract for showing progress and the outcome of a reporting request.
 */
package com.quadatia.network;

import com.dalnefen.mvp.MvpView;

public interface ReportingContract {
    interface View extends MvpView {
        void showReportingProgress(boolean start);

        void showReportingCompleted(boolean success, String message);
    }
}
