/*
 * Contract for posting a sync item and for fetching the sync item stored for a user id.
 */
package com.quadatia.network.data.source;

import com.quadatia.network.models.SyncItem;

import rx.Observable;

import okhttp3.ResponseBody;

public interface ProfileDataSource {
    Observable<ResponseBody> postSync(SyncItem item);

    Observable<SyncItem> getSync(String userId);
}
