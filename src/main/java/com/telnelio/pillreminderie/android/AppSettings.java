/*
 * Loads the user's settings from the default shared preferences into the shared Settings object
 * and maps the chosen brand to its drawable and layout resources. Callers set a context first.
 * loadSettings then reads the message, disclaimer flag, brand, start date, reminder time and
 * passcode. saveSettings writes back only the disclaimer flag.
 */
package com.telnelio.pillreminderie.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DatePickerPreference;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telnelio.pillreminderie.common.Brand;
import com.telnelio.pillreminderie.common.Helper;
import com.telnelio.pillreminderie.common.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Settings wrapper suitable for using within the App.
 */
public class AppSettings extends Settings {
    
    /**
     * The three resource tables are indexed by brand.toInt(), so their entries must stay in the
     * same brand order, with one entry per brand.
     */
    protected static final int[] brandBackgrounds = new int[] {
        R.drawable.azalia_bg,
            R.drawable.elvina_bg,
            R.drawable.elvinette_bg,
            R.drawable.ovreena_bg,
            R.drawable.violite_bg,
            R.drawable.cilique_bg
            };
        protected static final int[] timerBackgrounds = new int[] {
            R.drawable.topbox_azalia,
                R.drawable.topbox_elvina,
                R.drawable.topbox_elvinette,
                R.drawable.topbox_ovreena,
                R.drawable.topbox_violite,
                R.drawable.topbox_cilique
    };

    protected static final int[] blisterPacks = new int[]{
            R.layout.blister_pack_azalia,
                R.layout.blister_pack_elvina,
                R.layout.blister_pack_elvinette,
                R.layout.blister_pack_ovreena,
                R.layout.blister_pack_violite,
                R.layout.blister_pack_cilique
    };

    private static final String TAG = "AppSettings";

    public static final String KEY_REMINDER_MSG_PREFERENCE = "reminder_message";
    public static final String KEY_BRAND_LIST_PREFERENCE = "brand_list";
    public static final String KEY_START_DATE_PREFERENCE = "start_date";
    public static final String KEY_DISCLAIMER_SEEN_PREFERENCE = "disclaimer_seen";
    public static final String KEY_REMINDER_TIME_PREFERENCE = "reminder_time";
    public static final String KEY_PASSCODE_PREFERENCE = "passcode";

    protected Context context = null;

    /**
     * Creates the shared instance as an AppSettings on first use; callers cast the result to reach
     * the Android-specific methods.
     */
    public static Settings getInstance() {
        if (instance == null) instance = new AppSettings();
        return instance;
    }

    public void setContext(Context context) { this.context = context; }

    public void loadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Standard preferences
        this.setAlarmMessage(prefs.getString(KEY_REMINDER_MSG_PREFERENCE, null));
        this.setDisclaimerSeen(prefs.getBoolean(KEY_DISCLAIMER_SEEN_PREFERENCE, false));

        // The brand is stored as the string form of its numeric id; when the key is absent the
        // current brand is kept.
        String brandId = prefs.getString(KEY_BRAND_LIST_PREFERENCE, null);
        if (brandId != null) {
            try {
                this.setBrand(Brand.getBrandWithId(Integer.valueOf(brandId)));
            }
            catch (NumberFormatException e) {
                Log.e(TAG, "Error parsing brand, assuming '0'", e);
                // A stored value that is not a number falls back to brand id 0.
                this.setBrand(Brand.getBrandWithId(0));
            }
        }

        // Date
        String startDateString = prefs.getString(KEY_START_DATE_PREFERENCE, null);
        if (startDateString != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date startDate = format.parse(startDateString);
                // Starts from a Calendar supplied by Helper and overwrites its time with the
                // parsed date, which is midnight in the default time zone.
                Calendar startDateCal = Helper.getTodaysCalendar();
                startDateCal.setTime(startDate);
                this.setStartDate(startDateCal);
            }
            catch (ParseException e) {
                // If the string cannot be parsed, the previous start date is kept.
                Log.e(TAG, "Error parsing start date, assuming current date", e);
            }
        }
        else {
            // With no stored date, the current start date is written back so later loads take the
            // parsing branch.
            Calendar now = this.getStartDate();
            String nowString = DatePickerPreference.convertToPersistedString(
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_START_DATE_PREFERENCE, nowString);
            editor.commit();
        }
        String alarmTimeStr = prefs.getString(KEY_REMINDER_TIME_PREFERENCE, null);
        if (alarmTimeStr != null) {
            // Expects "hour:minute", so "08:30" gives hour 8 and minute 30. A value without a
            // colon, or with parts that are not numbers, throws out of loadSettings.
            this.setAlarmHour(Integer.valueOf(alarmTimeStr.split(":")[0]));
            this.setAlarmMinute(Integer.valueOf(alarmTimeStr.split(":")[1]));
        }
        // Passcode lock
        this.setPasscode(prefs.getString(KEY_PASSCODE_PREFERENCE, ""));
    }
    
    /**
     * Only the disclaimer flag is written; all other keys keep their stored values.
     */
    public void saveSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        // Data settings which are modified programmatically by the app
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_DISCLAIMER_SEEN_PREFERENCE, this.disclaimerSeen);
        editor.commit();
    }
    
    public void setDisclaimerSeen(boolean disclaimerSeen) {
        this.disclaimerSeen = disclaimerSeen;
    }

    /**
     * Needs a brand whose toInt() falls within the six table entries.
     */
    public int getBrandBackground() { return brandBackgrounds[this.brand.toInt()]; }
    public int getTimerBackground() { return timerBackgrounds[this.brand.toInt()]; }

    public int getBlisterPack() { return blisterPacks[this.brand.toInt()]; }
}
