/*
 * Base class for screen tests that each run against a fresh stub server on loopback. Before every
 * test it empties FileProvider's static root cache, starts the server and points AppConfig at its
 * URL; after the test it stops the server. The static helpers drive Robolectric's main looper,
 * because the app's network replies are delivered there. Tests combine them: type or click, then
 * waitUntil a state appears, then read views or the next started screen.
 */
package com.evdabex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import com.evdabex.app.bean.User;
import com.evdabex.app.hmmvp.usersystem.login.view.LoginView;
import presenter.LoginPresenter;

import app.util.AppConfig;
import stubserver.StubServer;

/** A screen test against stubs/server, started on loopback for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Holds one server per test, set in startServer and stopped in stopServer; subclasses read its
     * files, accounts and community state directly.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; this test's app has new folders
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        server = StubServer.start();
        // The URL is only known once the server has started, so the base URL must be set after
        // start and before any screen makes a request.
        AppConfig.setBaseUrl(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the server's replies arrive on it). */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives the condition 10 seconds of wall time; it is checked before each idle, so one that
        // is already true returns without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the queued main-thread work, including any replies that arrived during the
            // previous 5 ms sleep.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in through the app's own login presenter, as the login screen does. */
    public static User logIn(String name, String password) {
        // Cleared first so the wait below cannot be satisfied by a user left over from an earlier
        // login.
        HMApplication.loginUser = null;
        new LoginPresenter(new LoginView() {
            public void isShowLoginLoading(Boolean show) {
            }

            public void onLoginResult(int result) {
            }
        }).login(null, name, password);
        waitUntil(() -> HMApplication.loginUser != null);
        return HMApplication.loginUser;
    }

    /** Lays the activity's views out on a phone-sized screen, as a frame would. */
    public static void layout(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        // Measures exactly 1080 by 1920 so that RecyclerViews create and bind their rows and
        // findViewHolderForAdapterPosition can find them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so work the click posted to the main thread has run before the
        // test checks anything.
        idle();
    }

    /** The class of the screen the activity (or any other) started next. */
    public static String nextScreen(Activity activity) {
        // Takes the intent off the shadow's queue, so a second call sees the start after it; if
        // nothing was started this throws instead of returning null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
