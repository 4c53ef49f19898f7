// Stand-in for the Cast Companion Library's data cast manager, under the names the app uses.
// There is no cast device here: discovery never finds one, so it never connects and never calls
// its listeners; sending a message fails as it does while disconnected.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;

import com.google.android.libraries.cast.companionlibrary.cast.a.b_2;
import com.google.android.libraries.cast.companionlibrary.cast.a.d_2;

import java.io.IOException;

public class c_2 {
    private static c_2 instance;

    private c_2() {
    }

    /**
     * Sets up the manager for a receiver application and its message namespaces.
     */
    public static synchronized c_2 a(Context context, String applicationId, String[] namespaces) {
        // The arguments are ignored here, while the library's manager uses them to find receivers.
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /**
     * The manager set up by a(Context, String, String[]).
     */
    public static synchronized c_2 y() {
        if (instance == null) {
            throw new IllegalStateException("c_2 is not initialized");
        }
        return instance;
    }

    /**
     * Turns on the features given as bit flags; none of them acts while no device is found.
     */
    public void c(int features) {
    }

    /**
     * Adds or removes a listener for data messages; none ever arrives, as no device is found.
     */
    public void a(d_2 listener) {
    }

    public void b(d_2 listener) {
    }

    /**
     * Adds or removes a listener for connection changes; the connection never changes.
     */
    public void a(b_2 listener) {
    }

    public void b(b_2 listener) {
    }

    /**
     * A screen that shows cast state became visible or went away; discovery finds nothing either
     * way.
     */
    public void c() {
    }

    public void d() {
    }

    /**
     * Whether a cast device is connected: never, as none is found.
     */
    public boolean g() {
        return false;
    }

    /**
     * Sends a data message on a namespace to the connected device; with none connected it fails.
     */
    public void a(String message, String namespace) throws IOException {
        throw new IOException("No cast device connected");
    }

    /**
     * Rejoins the last session if one can be; there never was one.
     */
    public void i() {
    }
}
