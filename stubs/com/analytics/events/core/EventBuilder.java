// Stand-in for the analytics kit's event: the method of an account action and whether it worked.
package com.analytics.events.core;

public class EventBuilder {
    private String method;
    private boolean success;

    public EventBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    public EventBuilder setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "[method:" + method + "] [success:" + success + "]";
    }
}
