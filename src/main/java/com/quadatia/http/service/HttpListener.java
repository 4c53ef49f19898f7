package com.quadatia.http.service;

import mbanje.kurt.remote.ConnectionListener;

/**
 * Callbacks delivered on the thread of the client handler.
 */
public interface HttpListener extends ConnectionListener {
    /**
     * true when a client registered with the service, false when one unregistered or the service
     * stopped.
     */
    public void onConnectionChanged(boolean connected);

    public void onInfoReceived(int type, SimpleHttpInfo httpInfo);
}
