// Stand-in for the analytics kit's event log, under the names the app uses: c() gives the log,
// a(...) logs a login (o) or share (ab) event. There is no analytics service here, so each event
// is written to the log.
package com.b.a.a;

import android.util.Log;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 c() {
        return INSTANCE;
    }

    public void a(o event) {
        Log.d("a_2", event.toString());
    }

    public void a(ab event) {
        Log.d("a_2", event.toString());
    }
}
