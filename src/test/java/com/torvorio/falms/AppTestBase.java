/*
 * Gives the screen tests a shared setup and helpers. A TmdbServer is started once per JVM and its
 * base URL is published as the system property tmdb.base.url before any test class runs.
 * launchMain starts the main activity, waitFor pumps the main looper until asynchronous loads
 * finish, and texts reads the visible text of a view tree. Subclasses build an activity, waitFor a
 * condition on its views, then compare the texts output.
 */
package com.torvorio.falms;

import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvorio.falms.activity.MovieActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import tmdb.TmdbServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the TMDB stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so it outlives a single test class in the same JVM; the null check in startServer
     * reuses it instead of starting another server.
     */
    private static TmdbServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = TmdbServer.start(0);
        }
        // Set on every class start, even when the server is reused, so each class reads the same
        // URL; DetailTest.open builds its request URLs from this property.
        System.setProperty("tmdb.base.url", server.baseUrl());
    }

    /**
     * Lets the main looper and the app's background work run until the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times. Each round advances the paused main looper by 50 ms of fake time
        // and sleeps 10 ms of real time so background threads can post their results, which bounds
        // the wait to roughly 2 s of wall time.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // One more idle after the loop runs work posted by the last background callback; the
        // assertion then fails with a message instead of the test hanging.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue("condition not met in time", condition.call());
    }

    /**
     * MovieActivity as a user sees it after the first launch.
     */
    public static MovieActivity launchMain() {
        // commit writes firstStart=false synchronously, so the flag is stored before the activity
        // built next reads it during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("firstStart", false).commit();
        return Robolectric.buildActivity(MovieActivity.class).setup().get();
    }

    /**
     * The texts shown on screen below the view, one a line.
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Prunes a view that is not shown or has no on-screen rectangle, together with its whole
        // subtree, so only text a user could see is collected.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // TextView subclasses such as buttons count too; children are visited depth-first in child
        // order, and an empty text still adds an empty line.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
