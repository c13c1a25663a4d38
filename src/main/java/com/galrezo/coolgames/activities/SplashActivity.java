/*
 * Shows the splash screen while the remote game list and app settings download, then hands off to
 * MainActivity. onCreate checks the network first. With a connection it gets the analytics
 * tracker, starts GCM registration when Play services are available, and fetches the JSON
 * configuration. Without one it shows a blocking dialog that closes the app. The response callback
 * copies each key that is present into static fields on Common and into the autoNotifications
 * preference, and calls startSplash only after all of that succeeds; startSplash waits one second
 * before setting the notification alarm and opening MainActivity.
 */
package com.galrezo.coolgames.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.galrezo.coolgames.App;
import com.galrezo.coolgames.R;
import com.galrezo.coolgames.gcm.RegistrationIntentService;
import com.galrezo.coolgames.models.Game;
import com.galrezo.coolgames.notifications.NotificationAlarm;
import com.galrezo.coolgames.utils.Common;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class SplashActivity extends Activity{

    /**
     * Holds this activity so the anonymous callbacks below can use it as a Context and finish it.
     */
    private Activity mActivity;
    private SharedPreferences sharedPreferences;
    /**
     * Editor for the same preferences file as sharedPreferences; the response callback writes
     * autoNotifications through it.
     */
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mActivity = this;
        // The preferences file is named after the package and is private to the app.
        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();

        // Without a network the configuration cannot be fetched, so the app stops at the
        // no-connection dialog instead of loading anything.
        if (Common.isNetworkAvailable(mActivity)) {

            // Google Analytics Tracker
            ((App) getApplication()).getDefaultTracker();

            // When Play services do not report SUCCESS, checkPlayServices returns false and GCM
            // registration is skipped for this launch.
            if (checkPlayServices()) {
                // Start IntentService to register this application with GCM.
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }

            /**
             * Loading image
             */
            ImageView loading_img = (ImageView) findViewById(R.id.loading_img);
            // Loads Common.LOADING_IMG as it stands before the response arrives, so a new
            // loading_img value from the response does not change this image.
            Ion.with(loading_img).load(Common.LOADING_IMG);

            // Fetches the configuration without Ion's cache, with a 10000 ms (10 s) timeout, and
            // parses the body as one JSON object.
            Ion.with(mActivity)
                    .load(Common.GAMES_URL)
                    .noCache().setTimeout(10000).asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // Any exception while reading the response, such as a key holding the
                            // wrong JSON type, shows the json_error toast and skips startSplash,
                            // so the splash stays on screen.
                            try{
                                // Each key is optional: an absent key leaves the matching Common
                                // field at its current value.
                                if(result.has("games")){
                                    JsonArray items = result.getAsJsonArray("games");
                                    // The games array is mapped to List<Game> through a TypeToken,
                                    // since a plain List class would lose the element type for
                                    // Gson.
                                    Common.GAMES = new Gson().fromJson(items, new TypeToken<List<Game>>() {}.getType());
                                }

                                if(result.has("auto_size"))
                                    Common.AUTO_SIZE = result.get("auto_size").getAsBoolean();
                                if(result.has("auto_sized"))
                                    Common.AUTO_SIZED = result.get("auto_sized").getAsBoolean();
                                if(result.has("fullscreen"))
                                    Common.IF_FULLSCREEN = result.get("fullscreen").getAsBoolean();
                                if(result.has("settings"))
                                    Common.IF_SETTINGS = result.get("settings").getAsBoolean();
                                if(result.has("onback"))
                                    Common.IF_ONBACK = result.get("onback").getAsBoolean();
                                // Unlike the other keys, a missing auto_notifications is not
                                // ignored: the stored preference is reset to false.
                                if(result.has("auto_notifications"))
                                    editor.putBoolean("autoNotifications", result.get("auto_notifications").getAsBoolean()).apply();
                                else
                                    editor.putBoolean("autoNotifications", false).apply();

                                if(result.has("loading_img"))
                                    Common.LOADING_IMG = result.get("loading_img").getAsString();
                                if(result.has("google_share_url"))
                                    Common.GOOGLE_APP_URL = result.get("google_share_url").getAsString();
                                if(result.has("fb_invite_url"))
                                    Common.FACEBOOK_INVITE_APP_URL = result.get("fb_invite_url").getAsString();
                                if(result.has("fb_invite_img"))
                                    Common.FACEBOOK_INVITE_IMAGE_URL = result.get("fb_invite_img").getAsString();
                                // ads_interval is in seconds; AdManager multiplies it by 1000 to
                                // get milliseconds.
                                if(result.has("ads_interval"))
                                    Common.CUSTOM_ADS_INTERVAL = result.get("ads_interval").getAsInt();

                                /*
                                 * New app grid block
                                 */
                                if(result.has("new_app_grid_on"))
                                    Common.NEW_APP_GRID_ON = result.get("new_app_grid_on").getAsBoolean();

                                /*
                                 * New app game block
                                 */
                                if(result.has("new_app_game_on"))
                                    Common.NEW_APP_GAMES_ON = result.get("new_app_game_on").getAsBoolean();

                                /*
                                 * New app game block and advising dialog
                                 */
                                if(result.has("new_app_can_close"))
                                    Common.NEW_APP_CAN_CLOSE = result.get("new_app_can_close").getAsBoolean();
                                if(result.has("new_app_img"))
                                    Common.NEW_APP_IMAGE_URL = result.get("new_app_img").getAsString();
                                if(result.has("new_app_url"))
                                    Common.NEW_APP_URL = result.get("new_app_url").getAsString();

                                /*
                                 * Admob grid block
                                 */
                                if(result.has("admob_grid_on"))
                                    Common.ADMOB_GRID_ON = result.get("admob_grid_on").getAsBoolean();

                                /*
                                 * Admob game block
                                 */
                                if(result.has("admob_game_on"))
                                    Common.ADMOB_GAMES_ON = result.get("admob_game_on").getAsBoolean();

                                /*
                                 * Admob id and ads interval
                                 */
                                if(result.has("admob_id"))
                                    Common.ADMOB_INTERSTITIAL_ID = result.get("admob_id").getAsString();
                                // admob_ads_interval is also in seconds and is read by
                                // AdmobManager.adAvailable.
                                if(result.has("admob_ads_interval"))
                                    Common.INTERSTITIAL_ADS_INTERVAL = result.get("admob_ads_interval").getAsInt();

                                if(result.has("game_url"))
                                    Common.GAME_URL = result.get("game_url").getAsString();

                                // Reached only after every present key has been read without an
                                // exception.
                                startSplash();
                            }catch (Exception ex){
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.json_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {
            noConnectionDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // mActivity is set in onCreate, which runs before onStart, so it is not null here.
        GoogleAnalytics.getInstance(mActivity).reportActivityStart(mActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(mActivity).reportActivityStop(mActivity);
    }

    /**
     * Returns at once; the Runnable below runs after a 1000 ms delay and does the navigation.
     */
    public void startSplash(){

        // restartFirstRun is called only when the AdMob grid flag, possibly just updated from the
        // response, is on.
        if(Common.ADMOB_GRID_ON)
            Common.restartFirstRun(this);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The notification alarm is set on each pass through the splash, just before
                // leaving it.
                NotificationAlarm notificationAlarm = new NotificationAlarm();
                notificationAlarm.set(mActivity);

                Intent i = new Intent(mActivity, MainActivity.class);
                mActivity.startActivity(i);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                mActivity.finish();
            }
        }, 1000);
    }

    /**
     * The dialog cannot be cancelled with Back or an outside touch, so the OK button is the only
     * way out, and it closes the activity.
     */
    private void noConnectionDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_connection);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mActivity.finish();
            }
        });

        dialog.show();
    }

    /**
     * Returns true only for SUCCESS. A non-recoverable error also finishes the activity; a
     * recoverable one just returns false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                finish();
            }
            return false;
        }
        return true;
    }
}
