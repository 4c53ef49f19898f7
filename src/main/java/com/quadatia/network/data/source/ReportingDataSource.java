/*
 * Contract for sending four kinds of report request, each returning the response body as an
 * Observable, which ReportingRepository passes straight from NetworkService.
 */
package com.quadatia.network.data.source;

import com.quadatia.network.models.DownloadRequest;
import com.quadatia.network.models.PurchaseRequest;
import com.quadatia.network.models.SessionRequest;
import com.quadatia.network.models.SongRequest;

import rx.Observable;

import okhttp3.ResponseBody;

public interface ReportingDataSource {
    Observable<ResponseBody> download(DownloadRequest item);

    Observable<ResponseBody> purchase(PurchaseRequest item);

    Observable<ResponseBody> session(SessionRequest item);

    Observable<ResponseBody> song(SongRequest item);
}
