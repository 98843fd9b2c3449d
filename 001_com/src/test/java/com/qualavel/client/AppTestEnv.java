/*
 * Holds the shared set-up for the Robolectric tests. startServer first resets process-wide state
 * that outlives one test in a JVM: crash reporting, the process id, ARouter's routes and context,
 * and FileProvider's root cache. It then starts the AppServer and points the crash, app and ad
 * base URLs at it, so it must run before the code under test makes any request. enableKeyboard
 * fakes a user's keyboard set-up. idleUntil is the polling wait every test uses for work finished
 * on other threads, and nextStarted looks at an activity's started screens without taking them.
 */
package com.qualavel.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.adlib.apiad.adsdkx.config.AdApiUrls;
import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import common.support.net.Urls;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test set-up shared by the tests: the app server stand-in on 127.0.0.1, the base-URL setting
 * pointed at it, and the device state a user leaves behind (keyboard enabled and default).
 */
public final class AppTestEnv {

    private AppTestEnv() {
    }

    /**
     * Routes and the ARouter context are in place before any screen is routed, and the three base
     * URLs are set only after the server is up, since they take its base URL.
     */
    public static AppServer startServer() {
        // The crash-report service is outside this machine: no report leaves a test. Bugly still
        // starts when the app initialises it, so its uploads go to the stand-in, and the process
        // id it reads its process name by is this JVM's.
        CrashReport.enableBugly(false);
        // Narrowed to int because ShadowProcess.setPid takes an int.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        loadRoutes();
        routeFromThisApplication();
        forgetFileProviderRoots();
        AppServer server = AppServer.start();
        CrashReport.setServerUrl(server.baseUrl() + "/bugly");
        Urls.setBaseUrl(server.baseUrl());
        AdApiUrls.setBaseUrl(server.baseUrl());
        return server;
    }

    /**
     * ARouter keeps the application of its first start (the first test's, in one JVM) and starts
     * routed screens from it: on a device there is one application, this test's.
     */
    private static void routeFromThisApplication() {
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredField("mContext");
            context.setAccessible(true);
            // Static field, hence the null target; it is overwritten on every start, not only on
            // the first.
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Static, so the route tables are handed over once per JVM, while startServer runs before
     * every test.
     */
    private static boolean routesLoaded;

    /**
     * On a device ARouter finds its route tables (the annotation processor's ARouter$$Root$$...
     * classes) by scanning the APK's dex files; a JVM has none to scan. This hands the same tables
     * to ARouter and lets it finish its start (the interceptor service it looks up by route).
     */
    static void loadRoutes() {
        if (routesLoaded) {
            return;
        }
        try {
            // Two root tables, the app's and ARouter's own; each fills a map from group name to
            // group class, and every group class is then created and added.
            for (String root : new String[]{"app", "arouterapi"}) {
                Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
                ((IRouteRoot) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Root$$" + root)
                        .getConstructor().newInstance()).loadInto(groups);
                for (Class<? extends IRouteGroup> group : groups.values()) {
                    ARouter.getInstance().addRouteGroup(group.getConstructor().newInstance());
                }
            }
            // afterInit is called only after every group is added, so the interceptor service it
            // looks up by route can be found.
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Set only on success; a reflective failure throws before this line, so the next start
        // tries the whole load again.
        routesLoaded = true;
    }

    /**
     * Each test has its own external storage folder, while FileProvider keeps the roots it read
     * first in a static cache (on a device the folder never moves): let it read them again.
     */
    public static void forgetFileProviderRoots() {
        try {
            // sCache is static; clearing it makes the next FileProvider lookup read the roots
            // again from this test's storage folder.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As if the user enabled this app's keyboard in the system list and made it the default. */
    public static void enableKeyboard() {
        Application app = RuntimeEnvironment.getApplication();
        // The id built from the package and class name is what the system setting below stores as
        // the default input method.
        InputMethodInfo info = new InputMethodInfo(app.getPackageName(),
                "com.qualavel.client.pinyin.PinyinIME", "keyboard", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, info.getId());
    }

    /** Runs the main looper, waiting for answers from other threads, until done or 10 s pass. */
    public static boolean idleUntil(BooleanSupplier done) {
        // The deadline is 10 000 ms of wall-clock time, not of the looper's clock, which each pass
        // also moves on by 100 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // The condition is checked right after each idle, so an already true condition returns
            // after one pass, while a never-true one, as in idleUntil(() -> false), runs the full
            // 10 s.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            // Moves the looper clock on by 100 ms so delayed posts and frames become due, then
            // sleeps 20 ms so other threads get time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up with false instead of swallowing the
                // interrupt.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check after the deadline, so work finished during the final sleep still counts.
        return done.getAsBoolean();
    }

    /** The class name of the screen the activity started last, or null. */
    public static String nextStarted(Activity activity) {
        // peek leaves the intent queued, so a later getNextStartedActivity still returns it;
        // StartTest polls with nextStarted and then builds MainA from getNextStartedActivity.
        android.content.Intent next = shadowOf(activity).peekNextStartedActivity();
        // An intent without a component, such as an implicit one, also gives null.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
