// Stand-in for the kit loader that starts the app's reporting kits. There is no reporting
// service here, so starting the kits only writes to the log.
package sdk.kits.core.android;

import android.content.Context;
import android.util.Log;

import com.kits.extra.DefaultKit;

public class KitLoader {

    public static void initialize(Context context, DefaultKit... kits) {
        Log.d("KitLoader", "initialize() [kits:" + kits.length + "]");
    }
}
