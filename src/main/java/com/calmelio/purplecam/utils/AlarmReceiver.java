/*
 * Posts a reminder notification each time this broadcast is received. The notification has a fixed
 * title and one of two texts chosen at random, and tapping it opens the splash screen. On Android
 * O and later it first creates the high-importance channel that the notification uses. Any
 * exception is logged instead of being thrown.
 */
package com.calmelio.purplecam.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calmelio.purplecam.R;

import java.util.Random;

import timber.log.Timber;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String SECONDARY_CHANNEL = "channel1";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel must exist before anything is posted to it on Android O and later.
                // Creating it again with the same id does not add a second channel.
                NotificationChannel notificationChannel = new NotificationChannel(SECONDARY_CHANNEL, "noti_channel_second", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent myIntent = new Intent(context, com.calmelio.purplecam.Splashscreen.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Uses request code 0 and no PendingIntent flags.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, myIntent, 0);

            int[] texts = {R.string.local_notification_text1, R.string.local_notification_text2};

            Random rand = new Random();
            // nextInt(2) returns 0 or 1, so each of the two texts is equally likely.
            int text = texts[rand.nextInt(texts.length)];

            Notification mNotification = new NotificationCompat.Builder(context, SECONDARY_CHANNEL)
                    .setContentTitle(context.getResources().getString(R.string.local_notification_title))
                    .setContentText(context.getResources().getString(text))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(false)
                    .setSound(defaultSoundUri)
                    .setOngoing(true)
                    .build();

            // Assigning flags replaces every flag the builder set, including the ongoing flag.
            // Only FLAG_AUTO_CANCEL is left, so tapping the notification dismisses it.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;

            // Because the id is always 0, a new reminder replaces the one already shown instead of
            // adding another.
            mNotificationManager.notify(0, mNotification);
        } catch (Exception e) { Timber.e(e, "Reminder notification failed"); }
    }
}
