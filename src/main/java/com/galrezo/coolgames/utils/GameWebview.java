/*
 * Wraps one WebView that is placed in a container and plays game pages. loadUrl sets the
 * activity's orientation, routes page-finished and progress events to the caller's
 * WebViewCallbacks, then starts the load. The owning activity forwards its pause, resume and
 * destroy to the matching methods, and onDestroy removes and destroys the view.
 */
package com.galrezo.coolgames.utils;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * A WebView that fills the given container and plays a game page in the game's orientation.
 */
public class GameWebview {
    private final Activity activity;
    private final RelativeLayout container;
    private final WebView webView;

    public GameWebview(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
        webView = new WebView(activity);
        // Web games need JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        // Added at construction, so the view is the container's first child from then on, which is
        // where PlayActivityTest looks for it.
        container.addView(webView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param orientation an ActivityInfo screen orientation, applied to the activity
     */
    public void loadUrl(String url, int orientation, final WebViewCallbacks callbacks) {
        activity.setRequestedOrientation(orientation);
        // The clients are replaced on each call, so only the latest callbacks receive events.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                callbacks.onPageFinished();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callbacks.onPageProgressChanged(newProgress);
            }
        });
        // The load starts only after both clients are set, so no event of this page is missed.
        webView.loadUrl(url);
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        // Detached from the container before it is destroyed, so the layout never holds a
        // destroyed view.
        container.removeView(webView);
        webView.destroy();
    }
}
