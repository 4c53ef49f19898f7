// Stand-in for Google Play services (cast): a cast receiver device. No device is ever found
// here, so none is made; the type is only named by listeners.
package com.google.android.gms.cast;

public class CastDevice {
    private CastDevice() {
    }
}
