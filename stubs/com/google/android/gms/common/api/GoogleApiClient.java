// Stand-in for Google Play services (common API): a client for the APIs it was built with.
// connect() completes on the main Looper. An API that needs an account counts as connected
// only while an account is signed in (see GoogleSignInApi.setSignedInAccount, a test's call).
// With auto-manage the client connects as soon as it is built.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<Api> apis;
    private boolean connected;

    private GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    public void connect() {
        // The real connect also tells ConnectionCallbacks of the outcome; this one only sets the
        // flag.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedApi(Api api) {
        return connected && apis.contains(api)
                && (!api.needsAccount() || GoogleSignInApi.getSignedInAccount() != null);
    }

    /**
     * The client is connected once, when built; it does not follow the activity's lifecycle, so
     * there is nothing to stop.
     */
    public void stopAutoManage(FragmentActivity activity) {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<>();
        private boolean autoManaged;

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /**
         * The options are dropped here; the real client hands them to that API.
         */
        public Builder addApi(Api api, Object options) {
            apis.add(api);
            return this;
        }

        /**
         * Play services are present, so the connection does not fail and the listener is not
         * called.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManaged = true;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(apis);
            if (autoManaged) {
                client.connect();
            }
            return client;
        }
    }
}
