/*
 * Holds the helpers the tests share. newProcess resets the static singletons, and store writes
 * string preferences and marks the disclaimer seen. day and startDate give midnight dates relative
 * to today, as a Calendar and in persisted form. launch and the dialog helpers start the Dashboard
 * from the launcher intent and drive its alert dialogs. Tests call newProcess first, so each
 * getInstance starts from a null instance.
 */
package com.telnelio.pillreminderie.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.DatePickerPreference;
import android.preference.PreferenceManager;

import com.telnelio.pillreminderie.android.activity.Dashboard;
import com.telnelio.pillreminderie.common.Coordinator;
import com.telnelio.pillreminderie.common.Helper;
import com.telnelio.pillreminderie.common.HistoryStore;
import com.telnelio.pillreminderie.common.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: a fresh process state, stored settings, and the app started from its
 * launcher entry.
 */
public final class TestSupport {

    /**
     * The singletons outlive a test inside Robolectric's sandbox, as they would outlive an activity.
     */
    public static void newProcess() throws Exception {
        // getDeclaredField finds only fields of the declaring class, so the fields are reset on
        // Settings and HistoryStore rather than on their Android subclasses.
        for (Class<?> type : new Class<?>[] { Settings.class, HistoryStore.class, Coordinator.class }) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    public static Context context() { return RuntimeEnvironment.getApplication(); }

    /**
     * Stores preferences as the Preferences screen does; the disclaimer counts as seen.
     */
    public static void store(String... keysAndValues) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context()).edit();
        editor.putBoolean(AppSettings.KEY_DISCLAIMER_SEEN_PREFERENCE, true);
        // Reads the arguments as key, value pairs, so an odd count throws on the last key. commit
        // writes the values before any load reads them.
        for (int i = 0; i < keysAndValues.length; i += 2) editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        editor.commit();
    }

    /**
     * Midnight today moved by the given days, so -2 is two days ago at 00:00.
     */
    public static Calendar day(int daysFromToday) {
        Calendar day = Helper.getTodayAtMidnight();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return day;
    }

    public static String startDate(int daysFromToday) {
        Calendar day = day(daysFromToday);
        // Calendar.MONTH is 0-based, as convertToPersistedString expects, so the string matches
        // what the date picker stores.
        return DatePickerPreference.convertToPersistedString(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    public static ActivityController<Dashboard> launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // Reuses the launcher intent but always builds Dashboard, run through create to resume.
        return Robolectric.buildActivity(Dashboard.class, intent).setup();
    }

    public static AlertDialog latestAlert() { return ShadowAlertDialog.getLatestAlertDialog(); }

    public static CharSequence message(AlertDialog dialog) { return shadowOf(dialog).getMessage(); }

    /**
     * which is a DialogInterface button constant. Idling the main looper runs whatever the click
     * posted before the test checks its effects.
     */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
