/*
 * Exercises the game grid screen under Robolectric against StubSite. setUp loads StubSite's games
 * into the shared Common config, turns off the grid's ads and sets the rated flag, so every test
 * starts from a quiet screen and enables only the feature it checks. Common's fields and the
 * preferences file carry over between launches within a test, so several tests launch the screen
 * repeatedly and count logged ads, shown dialogs and started intents across those launches.
 */
package com.galrezo.coolgames.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.galrezo.coolgames.App;
import com.galrezo.coolgames.R;
import com.galrezo.coolgames.StubSite;
import com.galrezo.coolgames.utils.Common;
import com.facebook.share.widget.AppInviteDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private HttpServer site;

    @Before
    public void setUp() throws Exception {
        site = StubSite.start();
        // The share arrow's animation restarts itself forever; Robolectric would run it at once.
        ShadowView.setUseRealViewAnimations(true);
        // StubSite's config lists three games; positions 1 and 2 open as links and position 0
        // plays in the app, as the click test relies on.
        Common.GAMES = StubSite.games();
        Common.ADMOB_GRID_ON = false;
        Common.NEW_APP_GRID_ON = false;
        Common.NEW_APP_CAN_CLOSE = false;
        // Rated, so that the rate dialog stays away unless a test wants it.
        Common.updateRatedState(app);
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    private static MainActivity launch() {
        // Builds a new, fully set-up activity on each call, so a test can count what repeated
        // visits do.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent started(MainActivity activity) {
        // Takes and removes the next recorded start, so successive calls see successive intents.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridShowsEachGameWithItsImage() throws Exception {
        GridView grid = launch().findViewById(R.id.game_grid);
        // Three entries, one for each game in StubSite's config.
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Builds a fresh view for each position, with no view to reuse, then waits for Ion to
            // fill it with the 96-pixel-wide downloaded image rather than the 100-pixel one
            // Robolectric makes.
            StubSite.awaitImage((ImageView) grid.getAdapter().getView(i, null, grid), 96);
        }
    }

    @Test
    public void gridClickOpensGameOrLink() {
        MainActivity main = launch();
        GridView grid = main.findViewById(R.id.game_grid);
        // Position 1 opens its link as an ad, in a new task; position 2 opens a plain link without
        // NEW_TASK; neither click leaves the grid.
        grid.performItemClick(null, 1, 1);
        Intent ad = started(main);
        assertEquals(Common.GAMES.get(1).link, ad.getDataString());
        assertTrue((ad.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        grid.performItemClick(null, 2, 2);
        Intent link = started(main);
        assertEquals(Common.GAMES.get(2).link, link.getDataString());
        assertEquals(0, link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertFalse(main.isFinishing());

        // Position 0 is a playable game: it becomes Common.GAME, PlayActivity starts and the grid
        // screen finishes.
        grid.performItemClick(null, 0, 0);
        assertEquals(PlayActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals("Green Runner", Common.GAME.name);
        assertEquals(Common.GAMES.get(0).link, Common.GAME.link);
        assertTrue(main.isFinishing());
    }

    @Test
    public void interstitialSkipsFirstRunThenFollowsInterval() {
        Common.ADMOB_GRID_ON = true;
        Common.INTERSTITIAL_ADS_INTERVAL = 60;
        // Clears the interstitial timer, so this test's 60-second interval is measured only from
        // ads it shows itself.
        app.getAdmobManager().resetTimer();
        Common.restartFirstRun(app);

        // First run: no interstitial is shown, and the launch clears the first-run flag.
        launch();
        assertFalse(Common.getFirstRun(app));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        GridView grid = launch().findViewById(R.id.game_grid);
        // The second launch shows one interstitial, logged under the InterstitialAd tag, and the
        // grid still gets its adapter.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertNotNull(grid.getAdapter());
        assertTrue(app.getAdmobManager().getAd().isLoaded());

        // Within the interval the grid opens without an ad.
        assertNotNull(((GridView) launch().findViewById(R.id.game_grid)).getAdapter());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void houseAdShowsDecodedImageAndOpensApp() throws Exception {
        Common.NEW_APP_GRID_ON = true;
        // An interval of 0 makes the house ad due on this first launch.
        Common.CUSTOM_ADS_INTERVAL = 0;
        // Given URL-encoded, the way the config delivers new_app_img; the 120-pixel-wide image
        // only arrives if the screen decodes it.
        Common.NEW_APP_IMAGE_URL = "http%3A%2F%2F127.0.0.1%3A8765%2Fnew_app.png";
        Common.NEW_APP_URL = StubSite.URL + "new_app.html";

        MainActivity main = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // NEW_APP_CAN_CLOSE is false, so the close button is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_close).getVisibility());
        ImageView ad = dialog.findViewById(R.id.ad);
        StubSite.awaitImage(ad, 120);
        // A click on the image opens NEW_APP_URL and dismisses the dialog.
        ad.performClick();
        assertEquals(Common.NEW_APP_URL, started(main).getDataString());
        assertFalse(dialog.isShowing());

        // The last ad set the next one 60 seconds ahead; this one may close.
        Common.CUSTOM_ADS_INTERVAL = 60;
        Common.NEW_APP_CAN_CLOSE = true;
        main = launch();
        dialog = ShadowDialog.getLatestDialog();
        // The accept button does the same as a click on the image.
        dialog.findViewById(R.id.btn_accept).performClick();
        assertEquals(Common.NEW_APP_URL, started(main).getDataString());
        assertFalse(dialog.isShowing());

        // This launch falls within 60 s of the last ad, so no third dialog appears, leaving two
        // shown in all.
        launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateDialogEveryFifthVisitUntilRated() {
        // Empty preferences mean zero visits and not rated, which undoes setUp's flag, so the rate
        // dialog shows on this first launch.
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().apply();
        launch();
        Dialog first = ShadowDialog.getLatestDialog();
        // Later only closes the dialog; the rated flag stays false.
        first.findViewById(R.id.btn_later).performClick();
        assertFalse(first.isShowing());
        assertFalse(Common.getRatedState(app));

        // Launches two to five bring no new dialog, so only one has been shown so far.
        for (int visit = 1; visit < 5; visit++) launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The sixth launch, five visits after the first, shows the rate dialog again.
        MainActivity main = launch();
        // Rate sets the flag and opens the store page built from the package name.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate).performClick();
        assertTrue(Common.getRatedState(app));
        assertEquals("market://details?id=com.galrezo.coolgames", started(main).getDataString());
    }

    @Test
    public void rateImageMarksRatedAndOpensStore() {
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("visits", 1).apply();
        MainActivity main = launch();
        // The rate image in the share bar opens the store page directly, without any dialog.
        main.findViewById(R.id.share_rate).performClick();
        assertTrue(Common.getRatedState(app));
        assertEquals("market://details?id=com.galrezo.coolgames", started(main).getDataString());
    }

    @Test
    public void facebookImageOpensInvite() {
        Common.FACEBOOK_INVITE_APP_URL = StubSite.URL + "invite.html";
        Common.FACEBOOK_INVITE_IMAGE_URL = StubSite.URL + "game1.png";
        MainActivity main = launch();
        // The invite intent carries the app link as its data and the preview image as an extra.
        main.findViewById(R.id.share_facebook).performClick();
        Intent invite = started(main);
        assertEquals(Common.FACEBOOK_INVITE_APP_URL, invite.getDataString());
        assertEquals(Common.FACEBOOK_INVITE_IMAGE_URL, invite.getStringExtra(AppInviteDialog.EXTRA_PREVIEW_IMAGE_URL));
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity main = launch();
        // Back shows an exit dialog instead of finishing: close dismisses it and the screen stays,
        // while exit finishes the screen.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void plusOneUsesShareUrlOnResume() {
        Common.GOOGLE_APP_URL = StubSite.URL + "app.html";
        MainActivity main = launch();
        // The +1 button starts an activity for a result, with request code 0 and GOOGLE_APP_URL as
        // its data.
        main.findViewById(R.id.plus_one_button).performClick();
        ShadowActivity.IntentForResult plusOne = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Common.GOOGLE_APP_URL, plusOne.intent.getDataString());
        assertEquals(0, plusOne.requestCode);
    }
}
