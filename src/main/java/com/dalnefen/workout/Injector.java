/*
 * Acts as a hand-written service locator whose static getters hand out network, repository,
 * data-source, scheduler and sync objects. Every network-backed getter goes through
 * getNetworkService, which builds the service on the single lazily created Retrofit instance. All
 * of them therefore share one base URL, one Gson date format and the RxJava call adapter.
 * Repositories are given a remote source wired to that service and a local source, both obtained
 * through getInstance.
 */
package com.dalnefen.workout;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quadatia.network.EpisodesRepository;
import com.quadatia.network.FilesRepository;
import com.quadatia.network.NetworkService;
import com.quadatia.network.PodcastsRepository;
import com.quadatia.network.ReportingRepository;
import com.quadatia.network.data.source.EpisodesLocalDataSource;
import com.quadatia.network.data.source.EpisodesRemoteDataSource;
import com.quadatia.network.data.source.FilesLocalDataSource;
import com.quadatia.network.data.source.FilesRemoteDataSource;
import com.quadatia.network.data.source.PodcastsLocalDataSource;
import com.quadatia.network.data.source.PodcastsRemoteDataSource;
import com.quadatia.network.data.source.ProfileDataSource;
import com.quadatia.network.data.source.ReportingDataSource;
import com.quadatia.sync.DeviceSyncManager;
import com.quadatia.sync.SyncDataSource;
import com.quadatia.sync.SyncManager;
import com.dalnefen.mvp.scheduler.AppSchedulerProvider;
import com.dalnefen.mvp.scheduler.SchedulerProvider;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Injector {

    /**
     * Built on the first getRetrofit call and then kept for the life of the process; nothing in
     * this class resets it.
     */
    private static Retrofit retrofit;

    /**
     * The system property "workout.baseUrl" points the app at another server, such as the
     * replacement in stubs/; it is read when the Retrofit instance is first built.
     */
    public static String getBaseUrl() {
        return System.getProperty("workout.baseUrl", "https://www.app.example/index.php/api/firehose/");
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            // Dates in JSON bodies must use the year-month-day hour:minute:second layout given
            // here, or Gson fails to convert them.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();

            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }

    public static NetworkService getNetworkService() {
        // Retrofit.create builds a new service proxy on each call, but the Retrofit instance
        // behind it is shared.
        return getRetrofit().create(NetworkService.class);
    }

    public static EpisodesRepository getEpisodesRepository() {
        return EpisodesRepository.getInstance(
                EpisodesRemoteDataSource.getInstance(getNetworkService()),
                EpisodesLocalDataSource.getInstance());
    }

    public static PodcastsRepository getPodcastsRepository() {
        return PodcastsRepository.getInstance(
                PodcastsRemoteDataSource.getInstance(getNetworkService()),
                PodcastsLocalDataSource.getInstance());
    }

    public static FilesRepository getFilesRepository() {
        return FilesRepository.getInstance(
                FilesRemoteDataSource.getInstance(getNetworkService()),
                FilesLocalDataSource.getInstance());
    }

    public static ReportingDataSource getReportingDataSource() {
        // Returns the reporting repository, typed as its data-source interface.
        return ReportingRepository.getInstance(getNetworkService());
    }

    public static ProfileDataSource getProfileDataSource() {
        // The profile source is the sync data source, built on the same network service as the
        // repositories.
        return SyncDataSource.getInstance(getNetworkService());
    }

    public static SchedulerProvider getSessionProvider() {
        return AppSchedulerProvider.getInstance();
    }

    public static SyncManager createSyncManager(Context context) {
        // Unlike the other getters, this creates a new manager on every call.
        return new DeviceSyncManager(context);
    }
}
