// Stand-in for Google Play services (common API): a PendingResult whose result may already be
// known when the call returns (isDone); otherwise it only arrives through setResultCallback.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {
    private final boolean done;

    public OptionalPendingResult(R result, boolean done) {
        super(result);
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }

    public R get() {
        if (!done) {
            throw new IllegalStateException("Result is not ready");
        }
        return result;
    }
}
