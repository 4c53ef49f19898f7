/*
 * Fetches a file item for a source string through NetworkService; saving does nothing.
 */
package com.quadatia.network.data.source;

import android.support.annotation.Nullable;

import com.quadatia.network.NetworkService;
import com.quadatia.network.models.FileResponseItem;

import rx.Observable;

public class FilesRemoteDataSource implements FilesDataSource {
    @Nullable
    private static FilesRemoteDataSource INSTANCE = null;

    private NetworkService service;

    private FilesRemoteDataSource(NetworkService service) {
        this.service = service;
    }

    /**
     * The service from the first call is kept, and later arguments are ignored.
     */
    public static FilesRemoteDataSource getInstance(NetworkService service) {
        if (INSTANCE == null) {
            INSTANCE = new FilesRemoteDataSource(service);
        }
        return INSTANCE;
    }

    @Override
    public Observable<FileResponseItem> getFile(String source) {
        return service.files(source);
    }

    /**
     * No-op; the item passed in is discarded.
     */
    @Override
    public void saveFile(String source, FileResponseItem file) {

    }
}
