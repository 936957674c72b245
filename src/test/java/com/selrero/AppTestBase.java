/*
 * Base for the Robolectric tests. Once per class it starts the local backend, and before each test
 * it signs user 1 in and clears the banner ids and the wallpaper cache. Its helpers start screens
 * from their intents, tap views and capture the started intent, run the main looper until a server
 * reply has been applied, check and clear alerts, force the offline state, serve fixed bodies, and
 * count Volley threads. A typical test chains launch, tap or open, then await or awaitAlert.
 */
package com.selrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ImageButton;

import backend.BackendServer;
import com.android.volley.NetworkDispatcher;
import com.selrero.wallpaper.WallpaperFragment;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the stand-in backend once, signs user 1 in, and starts screens as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() throws Exception {
        try {
            // A BindException means the port is already taken, and the tests then use whatever
            // already listens there. Any other failure fails the whole class.
            BackendServer.start(BackendServer.PORT, BackendServer.DATA_FILE);
        } catch (BindException alreadyRunning) {
            // Started by an earlier test class, or by README's command.
        }
    }

    @Before
    public void signIn() {
        // Constant's statics outlive each test in the same JVM, so they are set again every time.
        // The value "1" is the id the menu tests expect to find in the team intent.
        Constant.userId = "1";
        Constant.bannerIds = null;
        WallpaperFragment.wallpaperItem = null;
    }

    /** The app's start: the launcher activity that the manifest names. */
    protected static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so it follows whichever activity the manifest
        // marks as the launcher.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the screen's views are
        // laid out and its first requests are already sent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the view and returns the screen that the tap asks for. */
    protected static Intent tap(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent from the queue and gives null when the tap
        // started nothing. open() then fails on that null.
        return shadowOf(from).getNextStartedActivity();
    }

    protected static Activity open(Activity from, int viewId) throws Exception {
        return start(tap(from, viewId));
    }

    /** Runs the main looper until done holds, as replies from the server arrive through it. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Volley posts each reply to the main thread, so the looper has to be idled for the reply
        // to be handled. The sleep gives the network threads time, and the 10 s limit turns a hang
        // into a failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static void awaitAlert(String title, String message) throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(alert).getTitle().toString());
        assertEquals(message, shadowOf(alert).getMessage().toString());
        // Clearing the latest dialog makes the next awaitAlert wait for a new one instead of
        // matching this one again.
        ShadowAlertDialog.reset();
    }

    protected static void setOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Constant.isNetworkAvailable return false for every screen
        // after this.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** An address on this machine that answers every request with body. */
    protected static String serve(String body) throws Exception {
        // Port 0 lets the system pick a free port, and the address returned uses it. Each call
        // starts a separate server.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so non-ASCII bodies are
            // not cut short.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    protected static void tapBackArrow(Activity screen) {
        ViewGroup toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation button is an ImageButton child, so clicking every
            // ImageButton reaches the back arrow.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** The pull-to-refresh gesture: calls the listener that the screen gave its SwipeRefreshLayout. */
    protected static void pullToRefresh(Activity screen) throws Exception {
        // Reads the support library's private listener field by name and calls it directly. This
        // skips the gesture and the spinner, and it depends on that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipe_refresh_layout))).onRefresh();
    }

    /** Live Volley network threads; each request queue that is started keeps its own. */
    protected static long volleyThreads() {
        // Counts the threads that are NetworkDispatcher instances. Each new RequestQueue adds its
        // own, so an unchanged count shows that the shared queue was reused.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }
}
