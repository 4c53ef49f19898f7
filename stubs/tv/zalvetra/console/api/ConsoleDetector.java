// Stand-in for the console SDK (tv.zalvetra.console.api): tells whether the app runs on the console.
// Written from its callers; not the SDK's code. This machine is not a console, so it says so.
package tv.zalvetra.console.api;

import android.content.Context;

public class ConsoleDetector {
    /** The kinds of console hardware. */
    public enum ProductType {
        UNKNOWN,
        OUYA,
        MOJO,
        XIAOMI,
        ALIBABA,
        RAZER_FORGE
    }

    public static boolean isOuyaConsole(Context context) {
        return false;
    }
}
