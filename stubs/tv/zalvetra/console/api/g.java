// Stand-in for the console SDK (tv.zalvetra.console.api): the store's response listener, under the
// obfuscated name the app's code uses. Written from its callers; not the SDK's code.
package tv.zalvetra.console.api;

import android.os.Bundle;

public interface g<T> {
    /** The request was cancelled. */
    void a();

    /** The request failed. */
    void a(int errorCode, String errorMessage, Bundle optionalData);

    /** The request succeeded with this result. */
    void a(T result);
}
