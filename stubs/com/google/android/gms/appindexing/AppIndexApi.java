// Stand-in for Google Play services (app indexing): records which actions are under way. There
// is no indexing service here; start adds an action, end removes it, and ending an action that
// was not started is an error.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class AppIndexApi {
    private static final int ERROR = 13;
    private final List<Action> started = new ArrayList<>();

    public PendingResult<Status> start(GoogleApiClient client, Action action) {
        started.add(action);
        return new PendingResult<>(new Status(0, null));
    }

    public PendingResult<Status> end(GoogleApiClient client, Action action) {
        if (!started.remove(action)) {
            return new PendingResult<>(new Status(ERROR, "Action was not started: " + action));
        }
        return new PendingResult<>(new Status(0, null));
    }
}
