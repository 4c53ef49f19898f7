// Stand-in for the Cast Companion Library, under the name the app uses: the listener for data
// messages from a cast device, with an empty default. No cast device is ever found here, so c_2
// never calls it.
package com.google.android.libraries.cast.companionlibrary.cast.a;

import com.google.android.gms.cast.CastDevice;

public class d_2 {

    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    }
}
