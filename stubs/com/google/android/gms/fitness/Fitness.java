// Stand-in for Google Play services (fitness): the fitness APIs, which need a signed-in account.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

public class Fitness {
    public static final Api SESSIONS_API = new Api("Fitness.SESSIONS_API", true);
    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API", true);
    public static final SessionsApi SessionsApi = new SessionsApi();
}
