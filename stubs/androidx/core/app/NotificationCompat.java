/*
 * Stand-in for androidx.core's NotificationCompat, which the registries reached here do not serve.
 * It holds only the Builder members that AlarmReceiver calls and hands each on to the platform's
 * android.app.Notification.Builder, with the channel id from API 26 on.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {

    public static class Builder {
        protected final Notification.Builder builder;

        @SuppressWarnings("deprecation")
        public Builder(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, channelId)
                    : new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }

        public Builder setTicker(CharSequence tickerText) { builder.setTicker(tickerText); return this; }

        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }

        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }

        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }

        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) { builder.setSound(sound); return this; }

        @SuppressWarnings("deprecation")
        public Builder setVibrate(long[] pattern) { builder.setVibrate(pattern); return this; }

        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }

        public Notification build() { return builder.build(); }
    }
}
