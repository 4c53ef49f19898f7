/*
 * Bundles a download request so it can run later, for example as a dialog button action. Running
 * it first logs the file name and URL, then asks the presenter to fetch the file, passing
 * autoStart through.
 */
package com.dalnefen.workout.actions;

import com.quadatia.network.FilesContract;
import com.quadatia.reporting.ReportingManager;

public class DownloadRunnable implements Runnable {
    private final boolean autoStart;
    private final FilesContract.Presenter presenter;
    private final ReportingManager downloader;
    private final String url;
    private final String fileName;
    public DownloadRunnable(FilesContract.Presenter initializedPresenter, ReportingManager appDownloader,
                            final String fileName, final String requestUrl, boolean autoStart) {
        this.presenter = initializedPresenter;
        this.downloader = appDownloader;
        this.fileName = fileName;
        this.autoStart = autoStart;
        this.url = requestUrl;
    }

    public void run() {
        downloader.logDownload(fileName, url);
        presenter.fetchFile(fileName, autoStart);
    }
}
