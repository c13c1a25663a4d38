/*
 * Turns each incoming GCM message into a notification that opens SplashActivity. The title,
 * message and optional image URL come from the message bundle. When an image URL is given, the
 * bitmap is downloaded and shown in big-picture style. When there is no URL or the image cannot be
 * loaded, the message is shown in big-text style instead. Both styles post under id 0, so a new
 * notification replaces the one already shown.
 */
package com.galrezo.coolgames.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.galrezo.coolgames.R;
import com.galrezo.coolgames.activities.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService {

    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Any of these keys may be absent, which gives null; only the image is checked before use.
        String title = data.getString("title");
        String message = data.getString("message");
        String image = data.getString("image");

        sendNotification(title, message, image);
    }

    private void sendNotification(String ttl, String msg, String img){

        if(img != null && !img.isEmpty()){
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(ttl);
            bigPictureStyle.setSummaryText(msg);

            Bitmap myBitmap = null;

            InputStream in = null;
            try{
                URL url = new URL(img);
                in = (InputStream)url.getContent();
                // decodeStream returns null when the data is not a decodable image, which leads to
                // the big-text fallback below.
                myBitmap = BitmapFactory.decodeStream(in);
            }catch (IOException e){
            }finally{
                // The stream is closed whether or not decoding succeeded; errors from close are
                // ignored.
                if(in != null) try{ in.close(); }catch (IOException e){}
            }

            if(myBitmap != null){
                bigPictureStyle.bigPicture(myBitmap);
                showBigPictureStyleNotification(ttl, msg, bigPictureStyle);
            }else{
                showBigTextStyleNotification(ttl, msg);
            }
        }else{
            showBigTextStyleNotification(ttl, msg);
        }
    }

    private void showBigPictureStyleNotification(String ttl, String msg, NotificationCompat.BigPictureStyle bps){
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP clears any activities above an existing SplashActivity in the task rather than
        // stacking on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // DEFAULT_ALL applies the default sound, vibration and lights; auto-cancel removes the
        // notification when it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentTitle(ttl)
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setStyle(bps);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Both notification methods reuse id 0, so each post replaces the previous notification.
        notificationManager.notify(0, notificationBuilder.build());

    }

    /**
     * BigTextStyle lets a long message show in full when the notification is expanded.
     */
    private void showBigTextStyleNotification(String ttl, String msg){

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentTitle(ttl)
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());

    }
}
