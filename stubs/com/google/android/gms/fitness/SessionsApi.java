// Stand-in for Google Play services (fitness): the sessions store. There is no fitness service
// here; inserted sessions are kept in memory, where getInsertedSessions (for tests) reads them.
// An insert needs a client whose sessions API is connected, which takes a signed-in account.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import java.util.ArrayList;
import java.util.List;

public class SessionsApi {
    private static final int SIGN_IN_REQUIRED = 4;
    private static final List<SessionInsertRequest> insertedSessions = new ArrayList<>();

    public PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
        if (!client.hasConnectedApi(Fitness.SESSIONS_API)) {
            return new PendingResult<>(new Status(SIGN_IN_REQUIRED, "Sessions API not connected"));
        }
        synchronized (insertedSessions) {
            insertedSessions.add(request);
        }
        return new PendingResult<>(new Status(0, null));
    }

    public static List<SessionInsertRequest> getInsertedSessions() {
        synchronized (insertedSessions) {
            return new ArrayList<>(insertedSessions);
        }
    }
}
