package com.galrezo.coolgames;

import android.app.Application;

import com.galrezo.coolgames.ads.AdManager;
import com.galrezo.coolgames.ads.AdmobManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the app-wide tracker and ad managers. Each is made on its first request, so
 * AdmobManager reads the ad unit id after the splash has loaded the config.
 */
public class App extends Application {
    private Tracker tracker;
    private AdManager adManager;
    private AdmobManager admobManager;

    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }

    public synchronized AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager();
        }
        return adManager;
    }

    public synchronized AdmobManager getAdmobManager() {
        if (admobManager == null) {
            admobManager = new AdmobManager(this);
        }
        return admobManager;
    }
}
