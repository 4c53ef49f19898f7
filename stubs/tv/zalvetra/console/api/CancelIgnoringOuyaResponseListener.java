// Stand-in for the console SDK (tv.zalvetra.console.api): a response listener for requests that
// are never cancelled, as the launch wrapper uses it. Written from its callers; not the SDK's code.
package tv.zalvetra.console.api;

import android.os.Bundle;

public abstract class CancelIgnoringOuyaResponseListener {
    public abstract void onSuccess(Object result);

    public abstract void onFailure(int errorCode, String errorMessage, Bundle optionalData);
}
