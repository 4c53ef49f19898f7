/*
 * Declares the HTTP endpoints as a Retrofit interface, and each call returns an RxJava Observable.
 * GET methods fill a path segment from their argument and decode the body into a response model.
 * POST methods send a request model as the JSON body and return the raw ResponseBody without
 * decoding it.
 */
package com.quadatia.network;

import com.quadatia.network.models.DownloadRequest;
import com.quadatia.network.models.EpisodeResponseItem;
import com.quadatia.network.models.FileResponseItem;
import com.quadatia.network.models.PodcastResponseItem;
import com.quadatia.network.models.PurchaseRequest;
import com.quadatia.network.models.SessionRequest;
import com.quadatia.network.models.SongRequest;
import com.quadatia.network.models.SyncItem;

import rx.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NetworkService {

    @GET("podcast/pid/{pid}")
    @Headers("Content-Type: application/json")
    Observable<PodcastResponseItem> podcast(@Path("pid") long pid);

    @GET("podcasts")
    @Headers("Content-Type: application/json")
    Observable<List<PodcastResponseItem>> podcasts();

    @GET("episodes/pid/{pid}")
    @Headers("Content-Type: application/json")
    Observable<List<EpisodeResponseItem>> episodes(@Path("pid") long pid);

    @GET("files/format/{format}")
    @Headers("Content-Type: application/json")
    Observable<FileResponseItem> files(@Path("format") String format);

    /**
     * The value comes from the parameter named pid; the Path annotation binds it to the channelId
     * placeholder.
     */
    @GET("sync/channelid/{channelId}")
    @Headers("Content-Type: application/json")
    Observable<SyncItem> sync(@Path("channelId") String pid);

    @Headers("Content-Type: application/json")
    @POST("song")
    Observable<ResponseBody> song(@Body SongRequest song);

    @Headers("Content-Type: application/json")
    @POST("downloads")
    Observable<ResponseBody> downloads(@Body DownloadRequest downloadRequest);

    /**
     * Overloads sync: the GET form takes a String and this POST form takes a SyncItem body, so the
     * argument type picks the endpoint.
     */
    @Headers("Content-Type: application/json")
    @POST("sync")
    Observable<ResponseBody> sync(@Body SyncItem syncItem);

    @Headers("Content-Type: application/json")
    @POST("session")
    Observable<ResponseBody> session(@Body SessionRequest sessionRequest);

    @Headers("Content-Type: application/json")
    @POST("purchase")
    Observable<ResponseBody> purchase(@Body PurchaseRequest listSelected);

}
