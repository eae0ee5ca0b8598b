package com.nortevio.xjrzk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.DataSave;
import com.nortevio.quickui.var.Globals;
import com.nortevio.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the API stand-in for each test, points the app at it through the xjrzk.api setting and
 * clears the app's static state, which outlives one test's Application in the same JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        System.setProperty("xjrzk.api", server.apiUrl());
        app = RuntimeEnvironment.getApplication();
        Globals.APPContext = app;
        DataSave.sp = null;
        DataSave.setSystemContext(app);
        Field loaders = Loader.class.getDeclaredField("loaderMap");
        loaders.setAccessible(true);
        ((Map<?, ?>) loaders.get(null)).clear();
        // Android ends an app that targets 24 or later when it hands a file:// Uri to another app.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
    }

    @After
    public void stopServer() {
        // Image loads still running would land in the next test.
        ImageLoader.getInstance().stop();
        server.stop();
        // Robolectric runs the main looper while it sets up the next test, before that test's
        // Application exists: a window left here would be laid out then (a banner's timer turns its
        // pages every 5 s) and fail that test. The windows go with the test.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View root : windows.getWindowViews()) windows.removeView(root, true);
        System.clearProperty("xjrzk.api");
    }

    /** Runs the main looper, where the app's answers and timers land, until cond holds (10 s at most). */
    protected void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    /** The next activity the app asked to start, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the app asks to start an activity (10 s at most), and gives that intent. */
    protected Intent awaitStarted() {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The code of the last SMS the stand-in sent to that mobile, read from its log as a user reads the SMS. */
    protected String smsCode(String mobile) {
        List<String> log = server.log();
        Pattern p = Pattern.compile("SMS " + mobile + ": code (\\d+)");
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher m = p.matcher(log.get(i));
            if (m.find()) return m.group(1);
        }
        return null;
    }
}
