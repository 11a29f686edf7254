/*
 * Static helpers built on Robolectric's shadows of the single test application. install registers
 * a bare package so that checks for installed apps find it. nextActivity and runNextService each
 * remove the oldest intent the app started, so tests must read them in start order. await polls
 * the main looper for work that finishes on other threads.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Plays the system and the other apps for the tests: starts what the app asked to start. */
public class Host {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only the package name is set; no activities or signatures are registered.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    public static Intent nextActivity() {
        // Returns null once no started activity is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts an activity that the caller started for a result: it learns who called, as from the system. */
    public static <T extends Activity> ActivityController<T> startForResult(Activity caller, Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The caller is set before setup so that the activity's onCreate already sees it.
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup();
    }

    /** Runs the next service that the app started, as the system would. */
    public static void runNextService(Class<? extends Service> type) {
        Intent intent = shadowOf(app()).getNextStartedService();
        // If no service was started, the intent is null and this line throws NullPointerException.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        // Creates the service and calls onStartCommand once, with flags 0 and startId 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** WeChat's answer, sent back to the app's entry activity. */
    public static void answerWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle as extras for the entry activity to read.
        resp.toBundle(bundle);
        start(entry, new Intent(app(), entry).putExtras(bundle));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (work on other threads), for up to 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            // On timeout it returns without failing, so callers assert the condition again.
            if (condition.getAsBoolean() || System.currentTimeMillis() > deadline) {
                return;
            }
            Thread.sleep(10);
        }
    }
}
