// Stand-in for Google Play services (common API): the outcome of a call, which carries a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
