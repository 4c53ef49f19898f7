package tv.zalvetra.console.internal;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Locale;

import tv.zalvetra.console.internal.resources.LocalizedStrings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The console launch: MainWrapperActivity checks the framework through FrameworkInstallerService.
 * Without the framework it stops at the installer's prompt; with it (installed by the test) it
 * starts the wrapped class named in its meta-data.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleLaunchTest {
    private Application app;

    @Before
    public void bindInstallerService() {
        app = RuntimeEnvironment.getApplication();
        // As on a device: unbinding does not report a disconnect.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Robolectric does not create bound services by itself, so the test creates this one.
        Intent intent = new Intent(app, FrameworkInstallerService.class);
        IBinder binder = Robolectric.buildService(FrameworkInstallerService.class, intent)
                .create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, FrameworkInstallerService.class), binder);
    }

    @Test
    public void withoutFrameworkStopsAtInstallerPrompt() throws Exception {
        MainWrapperActivity wrapper = Robolectric.buildActivity(MainWrapperActivity.class).setup().get();
        // The check runs off the main thread, so this waits for the prompt.
        Intent prompt = waitForStarted(FrameworkInstallerActivity.class.getName());

        assertTrue(wrapper.isFinishing());
        // The defaults -1 and true make these checks fail if the extras are missing.
        assertEquals(FrameworkInstallerService.STATE_INSTALLER_FAILED,
                prompt.getIntExtra(FrameworkInstallerService.DISPLAY_STATE, -1));
        assertFalse(prompt.getBooleanExtra(FrameworkInstallerService.DISPLAY_UPDATE, true));

        FrameworkInstallerActivity installer = Robolectric
                .buildActivity(FrameworkInstallerActivity.class, prompt).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The expected text comes from the same bundle in the default locale.
        LocalizedStrings strings = LocalizedStrings.getBundle("strings", Locale.getDefault());
        assertEquals(strings.getStringByName("install_required_cannot_continue_message"),
                shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives delayed work 300 ms of clock so the installer finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(installer.isFinishing());
    }

    @Test
    public void withFrameworkStartsWrappedClass() throws Exception {
        PackageInfo framework = new PackageInfo();
        framework.packageName = "tv.zalvetra";
        framework.versionCode = 2;
        framework.applicationInfo = new ApplicationInfo();
        framework.applicationInfo.packageName = framework.packageName;
        // The data directory sits beside the app's own, under the framework's package name.
        framework.applicationInfo.dataDir = app.getDataDir().getParent() + "/tv.zalvetra";
        // A console-era package, so the app may still open its world-readable settings.
        framework.applicationInfo.targetSdkVersion = 16;
        // Installing it makes the framework check pass.
        shadowOf(app.getPackageManager()).installPackage(framework);
        Intent iap = new Intent();
        // The framework's IapService is bound to an empty Binder, so binding succeeds.
        iap.setClassName("tv.zalvetra", "tv.zalvetra.console.service.iap.IapService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(iap,
                iap.getComponent(), new Binder());

        MainWrapperActivity wrapper = Robolectric.buildActivity(MainWrapperActivity.class).setup().get();
        // The wrapped class is named within the app's package, through an alias of SplashScreen.
        Intent wrapped = waitForStarted(app.getPackageName() + ".SplashScreen");

        // The alias must resolve to SplashScreen.
        assertEquals("com.dalnefen.workout.main.ui.SplashScreen", app.getPackageManager()
                .getActivityInfo(wrapped.getComponent(), 0).targetActivity);
        // Gives delayed work 500 ms of clock before checking that the wrapper finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(wrapper.isFinishing());
    }

    /** Lets the check thread and the main looper run until an activity of that class is started. */
    private Intent waitForStarted(String className) throws InterruptedException {
        // Up to 200 rounds of 100 ms looper time plus a 20 ms sleep for the check thread.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are skipped.
            if (next != null && next.getComponent() != null
                    && className.equals(next.getComponent().getClassName())) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Not started: " + className);
    }
}
