/*
 * Implements the reporting source by passing each request straight to the matching NetworkService
 * call and returning that observable unchanged. A single shared instance is kept, and the service
 * given on the first getInstance call is the one used afterwards.
 */
package com.quadatia.network;

import android.support.annotation.Nullable;

import com.quadatia.network.data.source.ReportingDataSource;
import com.quadatia.network.models.DownloadRequest;
import com.quadatia.network.models.PurchaseRequest;
import com.quadatia.network.models.SessionRequest;
import com.quadatia.network.models.SongRequest;

import rx.Observable;

import okhttp3.ResponseBody;

public class ReportingRepository implements ReportingDataSource {
    @Nullable
    private static ReportingRepository INSTANCE = null;

    private NetworkService service;

    private ReportingRepository(NetworkService service) {
        this.service = service;
    }

    public static ReportingRepository getInstance(NetworkService service) {
        if (INSTANCE == null) {
            INSTANCE = new ReportingRepository(service);
        }
        return INSTANCE;
    }

    /**
     * The download report goes to the service's downloads call, with no caching or retry added
     * here.
     */
    @Override
    public Observable<ResponseBody> download(DownloadRequest request) {
        return service.downloads(request);
    }

    @Override
    public Observable<ResponseBody> purchase(PurchaseRequest request) {
        return service.purchase(request);
    }

    @Override
    public Observable<ResponseBody> session(SessionRequest request) {
        return service.session(request);
    }

    @Override
    public Observable<ResponseBody> song(SongRequest request) {
        return service.song(request);
    }
}
