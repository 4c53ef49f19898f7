/*
 * Fetches one file by format from FilesRepository and reports it to an attached view. Progress is
 * shown before the request and hidden on completion or error. The request runs on the IO
 * scheduler, results are delivered on the main scheduler, and each view call checks isViewAttached
 * first.
 */
package com.quadatia.network;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dalnefen.mvp.BasePresenter;
import com.dalnefen.mvp.scheduler.SchedulerProvider;
import com.quadatia.network.models.FileResponseItem;

import rx.Observer;

public class FilesPresenter extends BasePresenter<FilesContract.View>  implements FilesContract.Presenter {

    @NonNull
    private final FilesRepository filesRepository;

    @NonNull
    private final SchedulerProvider schedulerProvider;

    public FilesPresenter(@NonNull FilesRepository filesRepository, @NonNull SchedulerProvider schedulerProvider) {
        this.filesRepository = filesRepository;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public void fetchFile(String format, boolean refresh) {
        if (isViewAttached()) {
            getView().showFilesProgress(true);
        }
        // This must come before getFile, which reads the dirty flag when it is called, so that
        // this fetch goes to the remote source.
        if (refresh) {
            filesRepository.refreshFiles();
        }
        addSubscription(filesRepository.getFile(format)
                .subscribeOn(schedulerProvider.ioThread())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(new Observer<FileResponseItem>() {
                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            getView().showFilesProgress(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both source errors and the NoSuchElementException raised for a null file
                        // end here.
                        Log.e(FilesPresenter.class.getSimpleName(), "onError: ", e);
                        if (isViewAttached()) {
                            getView().showFilesProgress(false);
                            getView().showFileFailed();
                        }
                    }

                    @Override
                    public void onNext(FileResponseItem fileResponseItem) {
                        if (isViewAttached()) {
                            getView().showFile(fileResponseItem);
                        }
                    }

                }));
    }
}
