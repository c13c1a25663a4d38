package com.galrezo.coolgames.utils;

/** What GameWebview reports of the page it loads. */
public interface WebViewCallbacks {
    void onPageFinished();

    void onPageProgressChanged(int newProgress);
}
