package com.dalnefen.workout;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does for the app's own services what Android does, which Robolectric leaves to the test: a
 * bind reaches the service's binder, and a started service gets its onStartCommand. Each service
 * is created once, so its bound clients and its started work share one instance.
 */
public final class AndroidHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    /** Makes each named service bindable, as the manifest declares it. */
    @SafeVarargs
    public AndroidHost(Class<? extends Service>... bindable) {
        // Keeps unbindService from calling onServiceDisconnected, which a real unbind does not do.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        for (Class<? extends Service> cls : bindable) {
            Intent intent = new Intent(app, cls);
            // Registering the service's own binder makes a bind reach the same instance that run
            // later starts.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, cls), service(cls, intent).get().onBind(intent));
        }
    }

    private ServiceController<? extends Service> service(Class<? extends Service> cls, Intent intent) {
        // Keyed by class name, so each service is built and created once per host.
        ServiceController<? extends Service> controller = services.get(cls.getName());
        if (controller == null) {
            controller = Robolectric.buildService(cls, intent).create();
            services.put(cls.getName(), controller);
        }
        return controller;
    }

    /** Runs the services started since the last call, then the main looper's work. */
    @SuppressWarnings("unchecked")
    public void run() throws ClassNotFoundException {
        Intent started;
        // Drains every start queued so far, including starts made by earlier services.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>)
                    Class.forName(started.getComponent().getClassName());
            // startId counts up across all services, so each start gets a new id.
            service(cls, started).withIntent(started).startCommand(0, ++startId);
        }
        // Idling afterwards delivers the bind callbacks and the results the services posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
