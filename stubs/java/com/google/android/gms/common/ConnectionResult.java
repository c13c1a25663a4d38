package com.google.android.gms.common;

/** Stand-in for Google Play services' ConnectionResult: the services app does not run here. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
