/*
 * Checks the game-playing screen under Robolectric: which game it loads and in what orientation,
 * how its loading overlay clears, and how back, ads and the fullscreen and on-back flags change
 * it. setUp resets the shared Common state, so each test sets only the flags it needs. The WebView
 * is read as the first child of the webview container, which is where GameWebview adds it.
 */
package com.galrezo.coolgames.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrezo.coolgames.App;
import com.galrezo.coolgames.R;
import com.galrezo.coolgames.StubSite;
import com.galrezo.coolgames.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Before
    public void setUp() throws Exception {
        Common.GAMES = StubSite.games();
        // No game is chosen, so a test that sets none sees the fallback to the first game.
        Common.GAME = null;
        Common.ADMOB_GAMES_ON = false;
        Common.NEW_APP_GAMES_ON = false;
        Common.IF_FULLSCREEN = false;
        Common.IF_ONBACK = false;
    }

    private static WebView webView(PlayActivity play) {
        return (WebView) ((ViewGroup) play.findViewById(R.id.webview)).getChildAt(0);
    }

    @Test
    public void playsChosenGameUntilBack() {
        Common.GAME = Common.GAMES.get(0);
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class).setup();
        PlayActivity play = controller.get();
        WebView web = webView(play);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(Common.GAMES.get(0).link, shadow.getLastLoadedUrl());
        // Requested orientation 1 is ActivityInfo's portrait value.
        assertEquals(1, play.getRequestedOrientation());
        TextView text = play.findViewById(R.id.text_dialog);
        // The loading text names the game being loaded.
        assertEquals("Loading Green Runner", text.getText().toString());

        // Fires the finished event by hand because Robolectric's WebView loads nothing; the
        // loading text and image then hide.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.loading_img).getVisibility());

        // The screen forwards its pause and resume to the WebView.
        controller.pause().resume();
        assertTrue(shadow.wasOnPauseCalled() && shadow.wasOnResumeCalled());
        // Back returns to the grid screen and finishes this one; destroying the screen afterwards
        // destroys the WebView.
        play.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        assertTrue(play.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void noChosenGamePlaysFirst() {
        // With GAME null, the screen picks the first game and stores it back in Common.GAME.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        assertEquals(Common.GAMES.get(0).link, shadowOf(webView(play)).getLastLoadedUrl());
        assertEquals(Common.GAMES.get(0).name, Common.GAME.name);
    }

    @Test
    public void adsRunBeforeGame() {
        Common.ADMOB_GAMES_ON = true;
        Common.NEW_APP_GAMES_ON = true;
        // An interval of 0 makes the house ad due at once.
        Common.CUSTOM_ADS_INTERVAL = 0;
        ((App) RuntimeEnvironment.getApplication()).getAdmobManager().resetTimer();
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        // Both ads come with the game: one interstitial is logged, the house-ad dialog is showing,
        // and the game's URL is still loaded behind them.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Common.GAME.link, shadowOf(webView(play)).getLastLoadedUrl());
    }

    @Test
    public void fullscreenAndOnbackFlags() {
        Common.IF_FULLSCREEN = true;
        Common.IF_ONBACK = true;
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        // The immersive sticky flag is applied only when the window gains focus, so that event is
        // sent by hand.
        play.onWindowFocusChanged(true);
        int flags = play.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        // With IF_ONBACK, the back key's up event is not consumed here, and it finishes the
        // screen.
        assertFalse(play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(play.isFinishing());
    }
}
