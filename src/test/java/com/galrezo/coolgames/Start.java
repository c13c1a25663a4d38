/*
 * Runs the whole app once under Robolectric and prints what it shows. It starts StubSite, launches
 * the package's launcher activity, steps the main looper until the splash either asks for a next
 * screen or shows a toast, then launches that next screen and lists the games in its grid. Each
 * screen is started by hand from the intent the previous one asked for, because Robolectric
 * records activity starts instead of performing them.
 */
package com.galrezo.coolgames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.galrezo.coolgames.models.Game;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

/**
 * The start, not a test: runs the app as Android would, under Robolectric, against the stub
 * config site, and prints the screen that the splash opens and its games.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Resolves the class named by the intent's component; it throws ClassNotFoundException if
        // the class is absent and ClassCastException if it is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the screen can be queried
        // as soon as this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        HttpServer site = StubSite.start();
        // Animations then advance with the looper's clock instead of finishing at once.
        ShadowView.setUseRealViewAnimations(true);
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("Started " + splash.getClass().getSimpleName());
        StubSite.idleUntil(() -> {
            // Each round also moves the clock on 100 ms so that delayed posts, such as the
            // splash's timed hand-off, come due; over idleUntil's 200 rounds that is at most 20 s
            // of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null;
        });
        // A toast means the config load failed, and there is no next screen to open.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Config failed: " + ShadowToast.getTextOfLatestToast());
        } else {
            Activity main = launch(shadowOf(splash).getNextStartedActivity());
            System.out.println("Showing " + main.getClass().getSimpleName() + ", games:");
            GridView grid = main.findViewById(R.id.game_grid);
            for (int i = 0; i < grid.getCount(); i++) {
                // getItemAtPosition returns the adapter's item, which is the Game itself.
                Game game = (Game) grid.getItemAtPosition(i);
                System.out.println("  " + game.name + " -> " + game.link);
            }
        }
        // Frees the port with no wait for open exchanges.
        site.stop(0);
    }
}
