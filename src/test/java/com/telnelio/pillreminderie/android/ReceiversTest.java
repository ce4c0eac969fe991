/*
 * Runs the broadcast receivers against stored preferences and Robolectric's shadows of the
 * notification and alarm services. An alarm must post the reminder message as a notification that
 * opens the Dashboard. A boot broadcast must schedule reminders from the settings and history
 * found in storage.
 */
package com.telnelio.pillreminderie.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telnelio.pillreminderie.android.activity.Dashboard;
import com.telnelio.pillreminderie.common.PillState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static com.telnelio.pillreminderie.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    @Test
    public void alarmPostsTheReminderMessageThatOpensTheDashboard() {
        // Besides the message, store marks the disclaimer seen.
        store(AppSettings.KEY_REMINDER_MSG_PREFERENCE, "Pill o'clock");
        // Calls onReceive directly with the application context instead of broadcasting.
        new AlarmReceiver().onReceive(context(), new Intent(context(), AlarmReceiver.class));

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(AlarmReceiver.NOTIFICATION_ID);
        assertEquals("Pill o'clock", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Dashboard.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void bootSchedulesTheRemindersFromStoredSettingsAndHistory() {
        store(AppSettings.KEY_START_DATE_PREFERENCE, startDate(-1), AppSettings.KEY_REMINDER_TIME_PREFERENCE, "7:30");
        AppHistoryStore store = AppHistoryStore.getInstance();
        store.setContext(context());
        // Only TAKEN is saved, and NORMAL is left in memory. The expected alarm tomorrow therefore
        // holds only if the boot path reads the saved history.
        store.setPillStateForDate(day(0), PillState.TAKEN);
        store.saveRecords();
        store.setPillStateForDate(day(0), PillState.NORMAL);

        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is queued, so the main looper is idled to run it before the alarms are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // The start was yesterday and today's pill is taken, so the first alarm falls tomorrow at
        // 7 * 60 + 30 = 450 minutes past midnight.
        long first = day(1).getTimeInMillis() + TimeUnit.MINUTES.toMillis(7 * 60 + 30);
        // Expects three alarms in order, each an hour after the one before.
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
        for (int i = 0; i < 3; i++) {
            assertEquals(first + TimeUnit.HOURS.toMillis(i), shadowOf(alarms).getScheduledAlarms().get(i).getTriggerAtMs());
        }
    }
}
