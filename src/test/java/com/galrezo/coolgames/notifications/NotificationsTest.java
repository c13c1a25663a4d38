/*
 * Robolectric tests run the registration service, the push listener service and the notification
 * alarm, then inspect what they logged or posted through the shared NotificationManager shadow.
 * The push helper clears all notifications, delivers an intent as a push, waits for exactly one
 * notification and checks its title and tap target. The reminder test fires the alarm's own
 * PendingIntent once with auto notifications off and once with them on.
 */
package com.galrezo.coolgames.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.galrezo.coolgames.R;
import com.galrezo.coolgames.StubSite;
import com.galrezo.coolgames.activities.SplashActivity;
import com.galrezo.coolgames.gcm.GcmListenerService;
import com.galrezo.coolgames.gcm.RegistrationIntentService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /**
     * Reads the Intent saved in the shadow of the notification's content PendingIntent and
     * compares its component class to SplashActivity.
     */
    private static void assertOpensSplash(Notification notification) {
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void registrationSubscribesToken() {
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).handleIntent();
        // The stub GcmPubSub logs "subscribed <token> to <topic>"; a token from UUID.toString is
        // 36 characters (32 hex digits and 4 dashes), hence the pattern.
        String subscribed = ShadowLog.getLogsForTag("GcmPubSub").get(0).msg;
        assertTrue(subscribed, subscribed.matches("subscribed [-0-9a-f]{36} to /topics/global"));
    }

    private Notification push(String image) throws InterruptedException {
        // Clearing first makes size() == 1 mean this push's notification, so index 0 below is the
        // one just posted.
        manager.cancelAll();
        Intent intent = new Intent().putExtra("from", "/topics/global")
                .putExtra("title", "New game").putExtra("message", "Try it").putExtra("image", image);
        // The stub listener handles the push on a new thread, so the notification is polled for
        // instead of asserted at once.
        Robolectric.buildService(GcmListenerService.class, intent).create().startCommand(0, 1);
        StubSite.idleUntil(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertOpensSplash(notification);
        return notification;
    }

    @Test
    public void pushShowsPictureOrFallsBackToText() throws Exception {
        HttpServer site = StubSite.start();
        try {
            assertTrue(push(StubSite.URL + "game1.png").extras.containsKey(Notification.EXTRA_PICTURE));
        } finally {
            site.stop(0);
        }
        // An empty image and a URL with no server started for it by this test must both fall back
        // to big text with the message.
        for (String image : new String[] {"", "http://127.0.0.1:8766/game1.png"}) {
            Notification text = push(image);
            assertEquals("Try it", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        }
    }

    @Test
    public void reminderFollowsAutoNotifications() throws Exception {
        new NotificationAlarm().set(app);
        // The test fires the scheduled alarm's PendingIntent itself rather than waiting for the
        // alarm time.
        PendingIntent alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        // Off must come before on: notifications are not cleared between passes, so a leftover one
        // would break the zero count.
        for (boolean on : new boolean[] {false, true}) {
            app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("autoNotifications", on).apply();
            alarm.send();
            // Idling the main looper runs the alarm's receiver before the count is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(on ? 1 : 0, shadowOf(manager).size());
        }
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), reminder.extras.getString(Notification.EXTRA_TITLE));
        assertOpensSplash(reminder);
    }
}
