/*
 * Runs as a JUnit test under Robolectric with native graphics, so drawing produces real pixels. It
 * follows the app's launch path: each step reads the next started Intent from a Robolectric shadow
 * and builds that activity itself, because Robolectric does not launch started activities. The
 * main looper is pumped until the grid shows a poster. texts then walks the visible view tree to
 * print its strings, and the drawn decor view is saved as a PNG.
 */
package com.torvorio.falms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvorio.falms.activity.MovieActivity;
import com.torvorio.falms.activity.NMOTIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import tmdb.TmdbServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the app as Android would. It starts the TMDB stand-in and points the
 * app at it (the API by tmdb.base.url, the image hosts through Java's http proxy settings), launches
 * MovieActivity on a fresh install, skips the intro, then prints the texts of the main screen and
 * writes its screenshot to target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port is read back from the server below rather than assumed.
        TmdbServer server = TmdbServer.start(0);
        // Must be set before any CommonAsyncTask builds a URL, as buildUrl reads the property on
        // every call.
        System.setProperty("tmdb.base.url", server.baseUrl());
        System.setProperty("http.proxyHost", "127.0.0.1"); // image hosts: the stand-in's placeholders
        // HttpURLConnection honours these JVM proxy properties for plain http requests, so http
        // image loads reach the local server.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // setup() drives the activity through create, start, resume and visible. On a fresh
        // install this first instance starts the intro, read next from its shadow.
        MovieActivity first = Robolectric.buildActivity(MovieActivity.class).setup().get();
        Intent introIntent = shadowOf(first).getNextStartedActivity();
        // Built from the Intent that MovieActivity started, so it receives any extras that
        // activity set.
        NMOTIntro intro = Robolectric.buildActivity(NMOTIntro.class, introIntent).setup().get();
        System.out.println("Intro: " + texts(intro.getWindow().getDecorView(), new StringBuilder()));
        // The skip click is what makes the intro start MovieActivity again, read next from the
        // intro's shadow.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        MovieActivity main = Robolectric.buildActivity(MovieActivity.class, shadowOf(intro).getNextStartedActivity())
                .setup().get();
        // The poll below watches this grid's first child until its movieIV has a drawable.
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        // Waits for the movies, then for the first poster: the stand-in's placeholder, through the proxy.
        for (int i = 0; i < 200 && (grid.getChildCount() == 0
                || ((ImageView) grid.getChildAt(0).findViewById(R.id.movieIV)).getDrawable() == null); i++) {
            // idleFor advances Robolectric's clock and runs due main-looper work, delivering
            // AsyncTask results. The real sleep gives background threads time for network work.
            // The loop stops after 200 rounds, about 5 seconds of real sleeping, and continues
            // regardless.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // Glide's cross-fade
        View screen = main.getWindow().getDecorView();
        System.out.println("Main screen: " + texts(screen, new StringBuilder()));
        // ARGB_8888 keeps full colour; PNG ignores the quality argument and is lossless.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target/ must already exist, as it does
        // after a Maven build.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }

    /**
     * Appends text depth-first in child order, each on its own indented line, and returns the same
     * builder so the result can go straight into println.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        // Hidden views and views whose visible rectangle is empty are skipped together with all
        // their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        // A TextView with text is printed; an empty one adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
