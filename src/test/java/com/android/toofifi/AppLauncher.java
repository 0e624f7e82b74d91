package com.android.toofifi;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.android.torsavel.ui.DelayedSdkInitThread;
import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;

import org.robolectric.RuntimeEnvironment;

import app.activation.FtSdkProxy;
import com.android.toofifi.ui.ClientApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, with Robolectric as its host: the application is created, the
 * launcher activity is started, the services that it and the application start are created and
 * started in turn, then the view tree is printed and the window saved to target/screen.png, the log
 * to target/app.log. Run with {@code mvn -q test-compile exec:java}.
 */
public class AppLauncher {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Creates and starts each service that was asked for, until none is left (a bounded number of rounds). */
    public static int runStartedServices(Application app) throws Exception {
        int started = 0;
        for (Intent intent; started < 100 && (intent = shadowOf(app).getNextStartedService()) != null; started++) {
            if (intent.getComponent() == null) continue;
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            try {
                System.out.println("service started: " + type.getSimpleName());
                Robolectric.buildService(type, intent).create().startCommand(0, started);
            } catch (Throwable e) {
                System.err.println("service " + type.getName() + " failed: " + e);
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return started;
    }

    /** Waits (bounded) until the app's delayed SDK start is over, so that the SDK's client calls reach the app. */
    public static void awaitSdkStart() throws InterruptedException {
        for (Thread start : Thread.getAllStackTraces().keySet()) {
            if (start instanceof DelayedSdkInitThread) {
                start.join(5000);
            }
        }
    }

    /** The SDK's modules with the named ones started, as the SDK starts them once its OEM check passes. */
    public static ModuleApi startSdkModules(String... names) throws Exception {
        ApiManager.registerAll();
        ModuleApi modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        for (String name : names) {
            BaseTaskApi task = (BaseTaskApi) ModuleApi.class.getField(name).get(modules);
            task.createTask();
            task.initTask();
        }
        return modules;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            File out = new File("target");
            out.mkdirs();
            ShadowLog.stream = new PrintStream(new FileOutputStream(new File(out, "app.log")), true);
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
            Activity activity = controller.get();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            allowOverlaysWhenAsked(activity);
            System.out.println("services started: " + runStartedServices(app));
            View root = activity.getWindow().getDecorView();
            print(root, "");
            int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("screenshot: " + new File(out, "screen.png").getAbsolutePath());
        }

        /**
         * Plays the user on the settings page that the app opens to ask for drawing over other apps:
         * the permission is allowed and the page returns to the app.
         */
        private static void allowOverlaysWhenAsked(Activity activity) throws InterruptedException {
            for (Intent asked; (asked = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(asked.getAction())) {
                    int before = shadowOf(activity.getApplication()).getAllStartedServices().size();
                    ShadowSettings.setCanDrawOverlays(true);
                    shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
                    System.out.println("drawing over other apps: allowed");
                    if (!FtSdkProxy.initialized) {
                        // The SDK refused this host's OEM config, so MainActivity.onDisplayed2 starts
                        // nothing: the start goes on behind that check, with the call it would make.
                        System.out.println("SDK config refused by the OEM check: services start behind it");
                        ClientApplication.getInstance().startServices2();
                    }
                    // onDisplayed2 asks for the services on a thread of its own
                    for (int i = 0; i < 50 && shadowOf(activity.getApplication()).getAllStartedServices().size() == before; i++) {
                        Thread.sleep(100);
                        shadowOf(android.os.Looper.getMainLooper()).idle();
                    }
                }
            }
        }

        private static void print(View view, String indent) {
            String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
            String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text
                    + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
