/*
 * Tests the splash screen, which loads the config from Common.GAMES_URL, copies it into Common and
 * the preferences, starts push registration and opens the grid screen a second later. Each test
 * gets a fresh StubSite. stopSite also sets GAMES_URL back to StubSite's config, because one test
 * points this static field elsewhere. Looper time is advanced by hand to reach the splash's
 * delayed steps.
 */
package com.galrezo.coolgames.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galrezo.coolgames.R;
import com.galrezo.coolgames.StubSite;
import com.galrezo.coolgames.gcm.RegistrationIntentService;
import com.galrezo.coolgames.utils.Common;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer site;

    @Before
    public void startSite() throws Exception {
        site = StubSite.start();
    }

    @After
    public void stopSite() {
        site.stop(0);
        Common.GAMES_URL = StubSite.URL + "config.json";
    }

    private static boolean logged(String tag, String message) {
        // True if any log line under the tag has exactly this message.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void launchLoadsConfigThenOpensMain() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // A loading image 64 pixels wide shows that it came from the site, not from Robolectric's
        // 100-pixel image.
        StubSite.awaitImage(splash.findViewById(R.id.loading_img), 64);
        // Waits until Common holds the config's three games.
        StubSite.idleUntil(() -> Common.GAMES.size() == 3);

        assertEquals("Green Runner", Common.GAMES.get(0).name);
        // The third game has orientation 6, one of the values that mark a link.
        assertEquals(6, Common.GAMES.get(2).orientation);
        assertEquals(StubSite.URL + "app.html", Common.GOOGLE_APP_URL);
        assertEquals(30, Common.INTERSTITIAL_ADS_INTERVAL);
        assertTrue(Common.ADMOB_GRID_ON && Common.IF_ONBACK && !Common.ADMOB_GAMES_ON);
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getBoolean("autoNotifications", false));
        // Loading the config leaves the first-run flag set; the grid screen is what clears it.
        assertTrue(Common.getFirstRun(app));
        // The splash starts the push registration service.
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // MainActivity opens one second later, with the reminder alarm set.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Exactly the delay the splash waits; before this, nothing had been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

        controller.pause().stop();
        // The tracker is made from ga_tracking_id and records the screen's start and stop, as the
        // logged messages show.
        assertTrue(logged("GoogleAnalytics", "tracker " + app.getString(R.string.ga_tracking_id)));
        assertTrue(logged("GoogleAnalytics", "start SplashActivity"));
        assertTrue(logged("GoogleAnalytics", "stop SplashActivity"));
    }

    @Test
    public void badConfigShowsErrorAndStays() throws Exception {
        // Served with status 200, this body has a non-numeric ads_interval, so parsing fails after
        // the fetch succeeds.
        site.createContext("/bad.json", exchange -> {
            byte[] body = "{\"fullscreen\": true, \"ads_interval\": \"soon\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Two failures, a port with no server and an unparsable body, and both must end the same
        // way.
        for (String url : new String[] {"http://127.0.0.1:8766/config.json", StubSite.URL + "bad.json"}) {
            // Clears the previous round's toast, so the wait sees only this round's.
            ShadowToast.reset();
            Common.GAMES_URL = url;
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            StubSite.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(app.getString(R.string.json_error), ShadowToast.getTextOfLatestToast());
            // Two seconds, past the one-second hand-off, and still no next screen and no finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertFalse(splash.isFinishing());
        }
    }

    @Test
    public void noNetworkShowsDialogWhoseOkCloses() {
        // No active network, so the splash shows its no-network dialog instead of loading the
        // config.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK closes the dialog and also finishes the splash.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
    }
}
