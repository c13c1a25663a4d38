package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdRequest: the ad service does not run here. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
