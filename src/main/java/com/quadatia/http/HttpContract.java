package com.quadatia.http;

import com.quadatia.http.service.SimpleHttpInfo;

/**
 * Contract between the cast session and the local http service that serves the app's files to
 * the receiver.
 */
public class HttpContract {

    public interface HttpServiceController {
        void startServer();

        void stopServer();

        /**
         * HttpRequestQueue treats pause the same as stop.
         */
        void pauseServer();

        void resetServer();
    }

    public interface HttpStatusListener {
        /**
         * status: 1 = running, 2 = idle, 3 = error. While running, info holds the device address
         * in host and the port in port.
         */
        void onHttpStatusChanged(int status, SimpleHttpInfo info);
    }
}
