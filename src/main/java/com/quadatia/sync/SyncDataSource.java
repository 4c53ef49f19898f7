/*
 * Adapts a NetworkService to ProfileDataSource, passing fetches by channel id and uploads of a
 * SyncItem straight to the service's two sync overloads.
 */
package com.quadatia.sync;

import android.support.annotation.Nullable;

import com.quadatia.network.NetworkService;
import com.quadatia.network.data.source.ProfileDataSource;
import com.quadatia.network.models.SyncItem;

import okhttp3.ResponseBody;

public class SyncDataSource implements ProfileDataSource {

  private NetworkService networkService;

  private SyncDataSource(NetworkService networkService) {
    this.networkService = networkService;
  }

  @Nullable private static SyncDataSource instance;

  /**
   * Lazily creates one shared instance. Later calls return that instance and ignore their
   * networkService argument.
   */
  public static SyncDataSource getInstance(NetworkService networkService) {
    if(instance == null) {
      instance = new SyncDataSource(networkService);
    }
    return instance;
  }

  @Override
  public rx.Observable<SyncItem> getSync(String syncChannelId) {
    return networkService.sync(syncChannelId);
  }

  @Override
  public rx.Observable<ResponseBody> postSync(SyncItem configurationParameters) {
    return networkService.sync(configurationParameters);
  }

}
