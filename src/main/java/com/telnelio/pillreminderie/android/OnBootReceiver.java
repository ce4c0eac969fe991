/*
 * Schedules the reminder alarms whenever it receives a broadcast. It loads the history store and
 * settings, checks whether today's pill is already taken and asks the settings for the next pill
 * time. It then schedules up to three AlarmReceiver broadcasts, one hour apart, on that same day.
 */
package com.telnelio.pillreminderie.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telnelio.pillreminderie.common.Helper;
import com.telnelio.pillreminderie.common.HistoryRecord;
import com.telnelio.pillreminderie.common.HistoryStore;
import com.telnelio.pillreminderie.common.PillState;

import java.util.Calendar;

public class OnBootReceiver extends BroadcastReceiver {
    /**
     * Base request code. The three pending intents use 123, 124 and 125, so they stay distinct and
     * none replaces another.
     */
    protected static final int ALARM_REQUEST_CODE = 123;


    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("OnBootReceiver onReceive");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        registerSystemAlarm(context, alarmManager);
    }


    protected void registerSystemAlarm(Context context, AlarmManager alarmManager) {
        try {
            AppHistoryStore _store = AppHistoryStore.getInstance();
            _store.setContext(context);
            // The store is loaded before the lookup below, so today's record reflects the saved
            // file.
            _store.loadRecords();

            AppSettings _settings = (AppSettings) AppSettings.getInstance();
            _settings.setContext(context);
            _settings.loadSettings();
            System.out.println("OnBootReceiver HistoryStore.getInstance() " + HistoryStore.getInstance());
            HistoryRecord nowState = HistoryStore.getInstance().getRecordForDate(Helper.getTodayAtMidnight());
            System.out.println("OnBootReceiver nowState " + nowState);
            // A null record or state throws here; the catch below then prints the exception, and
            // no alarm is set.
            Boolean hasTakenPill = nowState.getState().equals(PillState.TAKEN);
            System.out.println("OnBootReceiver hasTakenPill " + hasTakenPill);

            System.out.println("MMMMMMMMMMMMM hasTakenPill = " + hasTakenPill);

            Calendar nextAlarm = _settings.getDateTimeOfNextPill(hasTakenPill);
            Intent intentReceiver = new Intent(context, AlarmReceiver.class);
            // FLAG_UPDATE_CURRENT reuses an existing pending intent with the same request code, so
            // running this again reschedules each alarm instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, ALARM_REQUEST_CODE, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(
                    context, ALARM_REQUEST_CODE+1, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntent3 = PendingIntent.getBroadcast(
                    context, ALARM_REQUEST_CODE+2, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);


            int today = nextAlarm.get(Calendar.DAY_OF_MONTH);
            System.out.println("OnBootReceiver today " + today);

            System.out.println("MMMMMMMMMMMMM today = " + today);
            setMyAlarm(alarmManager, nextAlarm.getTimeInMillis(), pendingIntent);
            System.out.println("MMMMMMMMMMMMM nextAlarm.getTime() = " + nextAlarm.getTime());
            System.out.println("OnBootReceiver nextAlarm.getTime() " + nextAlarm.getTime());
            // The follow-up reminders one and two hours later are set only if they fall on the
            // first alarm's day. A first alarm at 21:30 gets extras at 22:30 and 23:30. One at
            // 23:15 gets none, because 00:15 and 01:15 fall on the next day.
            nextAlarm.add(Calendar.HOUR, 1);
            if (today == nextAlarm.get(Calendar.DAY_OF_MONTH)) {
                setMyAlarm(alarmManager, nextAlarm.getTimeInMillis(), pendingIntent2);
            }
            nextAlarm.add(Calendar.HOUR, 1);
            if (today == nextAlarm.get(Calendar.DAY_OF_MONTH)) {
                setMyAlarm(alarmManager, nextAlarm.getTimeInMillis(), pendingIntent3);
            }
        } catch (Exception e) {
            System.out.println("OnBootReceiver eeeee " + e);
        }
    }

    /**
     * Picks the most precise alarm call the platform level offers; every branch wakes the device
     * at the wall-clock time given.
     */
    private void setMyAlarm(AlarmManager alarmManager, long time, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            System.out.println("OnBootReceiver Build.VERSION_CODES.M");
            if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                // On Samsung devices from Android 6, the alarm is registered as an alarm clock,
                // and the same pending intent serves as its show intent.
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, pendingIntent), pendingIntent);
            } else {
                // Fires at the exact time even while the device is in Doze idle mode.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

}
