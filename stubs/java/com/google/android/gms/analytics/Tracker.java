package com.google.android.gms.analytics;

/** Stand-in for Google Analytics' Tracker: the analytics service does not run here. */
public class Tracker {
    final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
