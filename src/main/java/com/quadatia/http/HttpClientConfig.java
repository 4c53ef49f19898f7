package com.quadatia.http;

import android.app.Activity;
import android.content.Context;

import com.quadatia.http.service.SimpleHttpService;

/**
 * What the request queue needs to reach the http service: the screen that binds it and the
 * service instance already running, if any.
 */
public class HttpClientConfig {
    private final Context context;
    private final SimpleHttpService service;

    public HttpClientConfig(Context context, SimpleHttpService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * The binding is made by a screen, so the context is expected to be an Activity.
     */
    public Activity getActivity() {
        // Throws ClassCastException if the config was built with a non-Activity context, such as
        // the application context.
        return (Activity) context;
    }

    public SimpleHttpService getService() {
        return service;
    }
}
