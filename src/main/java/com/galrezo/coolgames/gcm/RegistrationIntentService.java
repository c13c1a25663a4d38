package com.galrezo.coolgames.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.galrezo.coolgames.R;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Registers the app with GCM: gets a token for the app's sender id and subscribes it to the
 * topic that pushes are sent to, so that they reach GcmListenerService.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    public static final String TOPIC = "/topics/global";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this)
                    .getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            GcmPubSub.getInstance(this).subscribe(token, TOPIC, null);
        } catch (Exception e) {
            Log.w(TAG, "Failed to register with GCM", e);
        }
    }
}
