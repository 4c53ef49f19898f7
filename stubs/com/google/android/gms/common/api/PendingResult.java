// Stand-in for Google Play services (common API): a result that a service call gives back.
// await returns it on the calling (background) thread; a ResultCallback gets it on the main
// thread, posted through the main Looper as the service calls back.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
    protected final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Returns at once, whatever the timeout; the real await blocks and rejects the main thread.
     */
    public R await(long time, TimeUnit unit) {
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
