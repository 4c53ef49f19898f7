// Stand-in for the Cast Companion Library, under the name the app uses: the base listener for
// connection and availability changes, with empty defaults. No cast device is ever found here,
// so c_2 never calls it.
package com.google.android.libraries.cast.companionlibrary.cast.a;

public class b_2 {

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    public void onCastAvailabilityChanged(boolean castPresent) {
    }
}
