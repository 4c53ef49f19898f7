package com.quadatia.http;

import android.util.Log;

import com.quadatia.http.HttpContract.HttpServiceController;
import com.quadatia.http.HttpContract.HttpStatusListener;
import com.quadatia.http.service.HttpListener;
import com.quadatia.http.service.HttpServiceClient;
import com.quadatia.http.service.SimpleHttpInfo;
import com.quadatia.http.service.SimpleHttpService;

/**
 * Drives the local http service through its bound client and passes the service's status on to
 * the listener: start binds and asks for the server, reset restarts it, pause and stop unbind,
 * which stops the server once no screen holds it.
 */
public class HttpRequestQueue implements HttpServiceController, HttpListener {
    private String tag = HttpRequestQueue.class.getSimpleName();
    private final HttpClientConfig config;
    private final HttpServiceClient client;
    private HttpStatusListener listener;
    private boolean registered;

    public HttpRequestQueue(HttpClientConfig config, HttpStatusListener listener) {
        this.config = config;
        this.listener = listener;
        // The client is made once, in the constructor, so config must already hold an Activity.
        this.client = HttpServiceClient.create(config.getActivity(), this);
    }

    public void setListener(HttpStatusListener listener) {
        this.listener = listener;
    }

    private void notifyStatus(int status, SimpleHttpInfo info) {
        if (listener != null) {
            listener.onHttpStatusChanged(status, info);
        }
    }

    /**
     * A service that is already serving is reported at once; the bound client then asks for the
     * server, on any free port, as soon as it is registered.
     */
    @Override
    public void startServer() {
        if (registered) {
            // Already bound: the service just sends status 1 again if its server is running.
            client.loadPage(0);
        } else {
            SimpleHttpService running = config.getService();
            // A running server is reported at once, so the listener does not wait for the binding.
            if (running != null && running.getInfo() != null) {
                notifyStatus(1, running.getInfo());
            }
            // onConnectionChanged(true) then asks for the server.
            client.connect();
        }
    }

    @Override
    public void stopServer() {
        client.disconnect();
        // Cleared so the next start binds again instead of calling an unbound client.
        registered = false;
        // Idle is reported at once, without waiting for the service.
        notifyStatus(2, null);
    }

    @Override
    public void pauseServer() {
        stopServer();
    }

    @Override
    public void resetServer() {
        // Unbound: connecting leads to loadPage(0), a fresh start on any free port rather than a
        // restart.
        if (registered) {
            client.reset();
        } else {
            client.connect();
        }
    }

    /**
     * true arrives when a client registers with the service, this one included; false when one
     * leaves, which needs nothing here.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        Log.d(tag, "onConnectionChanged() [connected:" + connected + "]");
        // Another client registering also arrives here. The repeated loadPage(0) only makes a
        // running server send status 1 again.
        if (connected) {
            registered = true;
            client.loadPage(0);
        }
    }

    @Override
    public void onInfoReceived(int type, SimpleHttpInfo httpInfo) {
        // The service's status code is passed on unchanged.
        notifyStatus(type, httpInfo);
    }
}
