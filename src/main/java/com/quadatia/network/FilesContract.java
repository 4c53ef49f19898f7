/*
 * Pairs a view that shows one file, reports failure and toggles progress with a presenter that
 * fetches a file by format.
 */
package com.quadatia.network;

import com.dalnefen.mvp.MvpView;
import com.quadatia.network.models.FileResponseItem;

public interface FilesContract {

    interface View extends MvpView {
        void showFile(FileResponseItem fileResponseItem);
        void showFileFailed();
        void showFilesProgress(boolean show);
    }

    interface Presenter  {
        void fetchFile(String format, boolean refresh);
    }
}
