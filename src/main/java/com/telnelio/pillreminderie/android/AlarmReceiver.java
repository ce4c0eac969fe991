/*
 * Builds and posts the pill reminder notification each time its alarm broadcast arrives. Each
 * delivery reloads the shared settings through the receiving context, uses the reminder message
 * for the ticker and body text, and adds a tap action that opens the dashboard.
 */
package com.telnelio.pillreminderie.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telnelio.pillreminderie.android.activity.Dashboard;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Fixed id, so a new reminder replaces the previous one instead of stacking, and the repeat
     * alarms set at boot show one notification at a time.
     */
    public static final int NOTIFICATION_ID = 123;

    public AlarmReceiver() {
        super();
    }

    public void onReceive(Context context, Intent intent) {
        // setContext must come before loadSettings, because loading reads the default preferences
        // through that context.
        AppSettings _settings = (AppSettings) AppSettings.getInstance();
        _settings.setContext(context);
        _settings.loadSettings();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String titleNotification = _settings.getAlarmMessage() ;
        String subtitleNotification = _settings.getAlarmMessage();

        Intent notificationIntent = new Intent(context, Dashboard.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // The builder and the channel created below share this channel id, so the two must stay
        // equal on Android 8 and later.
        String id = "10001";
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, id)
                        .setSmallIcon(R.drawable.icon)
                        .setTicker(titleNotification)
                        .setContentTitle("Reminder")
                        .setContentText(subtitleNotification)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(Dashboard.VIBRATE_PATTERN)
                        .setContentIntent(pendingIntent);

        // Creating a channel whose id already exists does not recreate it, so repeating this on
        // every alarm does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(id, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify( NOTIFICATION_ID, builder.build());
    }


}
