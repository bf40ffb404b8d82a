package com.torlemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import backend.BackendServer;
import backend.VersionEndpointsKt;
import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): plays the host's part. It starts the launcher activity that the
 * manifest names, then each screen that the app opens, prints each one and saves a screenshot of it
 * under target/screens/. The app talks to the backend stand-in (stubs/backend), whose log shows each
 * request. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final int MAX_SCREENS = 8;
    private static final long WAIT_MILLIS = 5000;

    @Test
    public void start() throws Exception {
        FreshProcess.reset();
        AppHarness.knowPermissionGroups();
        BackendServer backend = new BackendServer(0).start();
        System.setProperty("torlemex.api.baseUrl", backend.getBaseUrl());
        // -Dtorlemex.newerVersion=2001014:2.1.14 has the backend publish that newer version, which the main screen offers
        String[] newer = System.getProperty("torlemex.newerVersion", "").split(":");
        if (newer.length == 2) VersionEndpointsKt.publishVersion(backend, newer[0], newer[1], 2);
        Application app = RuntimeEnvironment.getApplication();
        ARouter.setLogger(new PrintingLogger());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent intent = launch.setClassName(app, launcher.activityInfo.name);

        File screens = new File("target/screens");
        screens.mkdirs();
        for (int screen = 1; screen <= MAX_SCREENS && intent != null; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // lets the screen's first requests come back before the picture is taken
            for (int i = 0; i < 300; i++) {
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            File png = new File(screens, String.format("%02d-%s.png", screen, type.getSimpleName()));
            save(activity.getWindow().getDecorView(), png);
            System.out.println("screen " + screen + ": " + type.getName() + " -> " + png);

            intent = null;
            for (long waited = 0; waited < WAIT_MILLIS && intent == null; waited += 100) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (intent != null) {
                System.out.println("  opens " + intent.getComponent().getClassName());
            }
        }
        backend.stop();
    }

    private static void save(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Prints what ARouter reports: the routes that it is asked for and cannot find. */
    private static final class PrintingLogger implements ILogger {
        @Override public void showLog(boolean showLog) { }
        @Override public void showStackTrace(boolean showStackTrace) { }
        @Override public void debug(String tag, String message) { }
        @Override public void info(String tag, String message) { }
        @Override public void warning(String tag, String message) { System.out.println("  ARouter: " + message); }
        @Override public void error(String tag, String message) { System.out.println("  ARouter: " + message); }
        @Override public void error(String tag, String message, Throwable e) { error(tag, message); }
        @Override public void monitor(String message) { }
        @Override public boolean isMonitorMode() { return false; }
        @Override public String getDefaultTag() { return "ARouter"; }
    }
}
