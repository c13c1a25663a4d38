package com.galrezo.coolgames.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.galrezo.coolgames.models.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote config, copied here by SplashActivity, and the helpers the screens share. The
 * preferences live in the file SplashActivity uses, named after the package.
 */
public class Common {

    /** Where the config JSON is fetched from: the stub config site on this machine. */
    public static String GAMES_URL = "http://127.0.0.1:8765/config.json";
    public static String LOADING_IMG = "http://127.0.0.1:8765/loading.png";

    public static List<Game> GAMES = new ArrayList<>();
    public static Game GAME;

    public static boolean AUTO_SIZE;
    public static boolean AUTO_SIZED;
    public static boolean IF_FULLSCREEN;
    public static boolean IF_SETTINGS;
    public static boolean IF_ONBACK;

    public static String GOOGLE_APP_URL = "";
    public static String FACEBOOK_INVITE_APP_URL = "";
    public static String FACEBOOK_INVITE_IMAGE_URL = "";
    public static String GAME_URL = "";

    /** Seconds between two house ads. */
    public static int CUSTOM_ADS_INTERVAL;
    public static boolean NEW_APP_GRID_ON;
    public static boolean NEW_APP_GAMES_ON;
    public static boolean NEW_APP_CAN_CLOSE;
    public static String NEW_APP_IMAGE_URL = "";
    public static String NEW_APP_URL = "";

    public static boolean ADMOB_GRID_ON;
    public static boolean ADMOB_GAMES_ON;
    public static String ADMOB_INTERSTITIAL_ID = "";
    /** Seconds between two interstitials. */
    public static int INTERSTITIAL_ADS_INTERVAL;

    /** The rate prompt shows every VIEWS_COUNT visits. */
    public static int VIEWS_COUNT = 5;

    private static final String FIRST_RUN = "firstRun";
    private static final String VISITS = "visits";
    private static final String RATED = "rated";

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean getFirstRun(Context context) {
        return preferences(context).getBoolean(FIRST_RUN, true);
    }

    public static void updateFirstRun(Context context) {
        preferences(context).edit().putBoolean(FIRST_RUN, false).apply();
    }

    public static void restartFirstRun(Context context) {
        preferences(context).edit().putBoolean(FIRST_RUN, true).apply();
    }

    public static void addVisit(Context context) {
        preferences(context).edit().putInt(VISITS, getVisitCount(context) + 1).apply();
    }

    public static int getVisitCount(Context context) {
        return preferences(context).getInt(VISITS, 0);
    }

    public static boolean getRatedState(Context context) {
        return preferences(context).getBoolean(RATED, false);
    }

    public static void updateRatedState(Context context) {
        preferences(context).edit().putBoolean(RATED, true).apply();
    }

    /** Opens this app's page in the store. */
    public static void gotoAppStore(Context context) {
        gotoUrl(context, "market://details?id=" + context.getPackageName());
    }

    public static void gotoUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens an ad's link as a new task, as the house ad's click does. */
    public static void gotoAdUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
