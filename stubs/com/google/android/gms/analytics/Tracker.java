// Stand-in for Google Play services (analytics): sends hits for one tracking id. With no
// analytics service, each hit, with the current screen name, is written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", "[" + trackingId + "] [screen:" + screenName + "] " + hit);
    }
}
