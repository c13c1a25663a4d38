/*
 * Schedules and posts a daily reminder. set registers a repeating wake-up alarm whose broadcast
 * comes back to onReceive, which reads autoNotifications from the shared preferences file and,
 * only when it is true, posts a notification that opens the app at its splash screen.
 */
package com.galrezo.coolgames.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.galrezo.coolgames.R;
import com.galrezo.coolgames.activities.SplashActivity;
import com.galrezo.coolgames.utils.Common;

/**
 * A daily reminder. set schedules the repeating alarm, which fires this receiver; the reminder
 * is posted only while the config's "autoNotifications" preference is true.
 */
public class NotificationAlarm extends BroadcastReceiver {
    /**
     * A fixed id, so each day's reminder replaces the previous one instead of stacking up.
     */
    public static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing preference counts as off, so nothing is posted until true has been stored.
        if (!Common.preferences(context).getBoolean("autoNotifications", false)) {
            return;
        }
        Intent open = new Intent(context, SplashActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP drops any
        // screens above an existing splash.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(pendingIntent);

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, builder.build());
    }

    public void set(Context context) {
        // Same request code and intent on every call, so calling set again matches the same
        // PendingIntent and replaces the earlier schedule instead of adding a second one; the
        // first reminder comes a day after the call.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationAlarm.class), 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
                AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarm);
    }
}
