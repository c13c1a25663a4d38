package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener: the ad service does not run here. */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}
}
