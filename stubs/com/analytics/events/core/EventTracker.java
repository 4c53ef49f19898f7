// Stand-in for the analytics kit's event tracker. There is no analytics service here, so each
// event is written to the log.
package com.analytics.events.core;

import android.util.Log;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(EventBuilder event) {
        Log.d("EventTracker", "logEvent() " + event);
    }
}
