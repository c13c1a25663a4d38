/*
 * Loads an AdMob interstitial for Common.ADMOB_INTERSTITIAL_ID and rate-limits showing it. The ad
 * and the deadline are both static, so each new instance replaces the ad that all instances share.
 */
package com.galrezo.coolgames.ads;

import android.content.Context;

import com.galrezo.coolgames.utils.Common;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobManager {

    private static InterstitialAd interstitialAd;

    private static long timeoutTime = 0;

    public AdmobManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Common.ADMOB_INTERSTITIAL_ID);

        requestNewInterstitial();
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    public InterstitialAd getAd(){
        return interstitialAd;
    }

    public boolean adAvailable(){
        long currentTime = System.currentTimeMillis();
        if (currentTime >= timeoutTime) {
            // With an interval of 60, a true at time t blocks further trues until t + 60000 ms;
            // resetTimer zeroes the deadline so the next check passes.
            timeoutTime = currentTime + (Common.INTERSTITIAL_ADS_INTERVAL * 1000);
            return true;
        }

        return false;
    }

    public void resetTimer(){
        timeoutTime = 0;
    }
}
