/*
 * Callback for connection changes and for HTTP info updates tagged by a type number.
 */
package com.quadatia.http.service;

import mbanje.kurt.remote.ConnectionListener;

public interface HttpListener extends ConnectionListener {
    public void onInfoReceived(int type, SimpleHttpInfo httpInfo);
}
