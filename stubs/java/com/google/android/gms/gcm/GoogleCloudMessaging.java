package com.google.android.gms.gcm;

/** Stand-in for Google Cloud Messaging: Google's push service does not run here. */
public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
