/*
 * Checks the pack arithmetic of Settings and the marking rules of HistoryStore against settings
 * written as preferences and loaded through AppSettings. Every date is given as days from today,
 * so the expectations hold on any day. Each test starts from a fresh process state. Each load call
 * writes the brand id, start date and reminder time before reloading, so a later load replaces the
 * earlier settings.
 */
package com.telnelio.pillreminderie.android;

import android.preference.PreferenceManager;

import com.telnelio.pillreminderie.common.Brand;
import com.telnelio.pillreminderie.common.Helper;
import com.telnelio.pillreminderie.common.HistoryStore;
import com.telnelio.pillreminderie.common.PillState;
import com.telnelio.pillreminderie.common.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.telnelio.pillreminderie.android.TestSupport.*;
import static org.junit.Assert.*;

/**
 * The pack rules of the common package, on the settings and history that the app loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Before
    public void setUp() throws Exception {
        // Clears the shared singletons so no settings or records from another test leak in.
        newProcess();
    }

    /**
     * brand is the brand's ordinal as a string and time is "hour:minute".
     */
    private static Settings load(String brand, int startDaysFromToday, String time) {
        store(AppSettings.KEY_BRAND_LIST_PREFERENCE, brand, AppSettings.KEY_START_DATE_PREFERENCE, startDate(startDaysFromToday),
                AppSettings.KEY_REMINDER_TIME_PREFERENCE, time);
        AppSettings settings = (AppSettings) AppSettings.getInstance();
        settings.setContext(context());
        settings.loadSettings();
        return settings;
    }

    /**
     * Gives the store its context without loading it.
     */
    private static HistoryStore history() {
        AppHistoryStore store = AppHistoryStore.getInstance();
        store.setContext(context());
        return store;
    }

    private static Calendar at(int daysFromToday, int hour, int minute) {
        Calendar time = day(daysFromToday);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time;
    }

    @Test
    public void currentPackIsTheOneHoldingTodayOrTheFirstWhileAhead() {
        // The start was 30 days ago. 30 / 28 * 28 = 28 days on from the start puts the pack start
        // 2 days ago, so today is pill index 2.
        Settings settings = load("0", -30, "21:00");
        assertEquals(day(-2), settings.getCurrentPackStartDate());
        assertEquals(2, settings.getTodaysPillIndex());

        // The start is 5 days ahead, so daysBetween is negative. The pack start stays on the start
        // date, and index -5 is not a pill day.
        settings = load("0", 5, "21:00");
        assertEquals(day(5), settings.getCurrentPackStartDate());
        assertFalse(settings.isPillDay());
    }

    @Test
    public void daysFromTheBlisterCountOnArePillFree() {
        // Brand 1 holds 21 pills, so day 21 of the pack is pill-free and day 20 is the last pill.
        // Brand 0 holds 28, so its index 27 is still a pill day.
        assertFalse(load("1", -21, "21:00").isPillDay());
        assertTrue(load("1", -20, "21:00").isPillDay());
        assertTrue(load("0", -27, "21:00").isPillDay());
    }

    @Test
    public void pillOffsetFollowsTheStartWeekday() {
        // Moving the start back by today's weekday index lands on a Monday, offset 0, and one day
        // further back lands on a Sunday, index 6. Button 13 gives 13 % 7 = 6, which is "Sun".
        int sinceMonday = Helper.getDayIndex(day(0));
        assertEquals(0, load("0", -sinceMonday, "21:00").getPillIndexOffset());
        assertEquals(6, load("0", -sinceMonday - 1, "21:00").getDayIndexOfFirstPill());
        assertEquals("Sun", Helper.getDayTitleForPillButton(13));
    }

    @Test
    public void nextPillIsTodayUntilTakenThenTheNextPillDay() {
        // Brand 5 holds 21 pills and today is index 14. Untaken, the next pill is today at 21:00;
        // taken, it is tomorrow.
        Settings settings = load("5", -14, "21:00");
        assertEquals(at(0, 21, 0), settings.getDateTimeOfNextPill(false));
        assertEquals(at(1, 21, 0), settings.getDateTimeOfNextPill(true));

        // At index 20 with the pill taken, 21 is not below 21, so the next pill starts the next
        // pack: -20 + 28 = 8 days ahead at 8:15.
        settings = load("5", -20, "8:15");
        assertEquals(at(8, 8, 15), settings.getDateTimeOfNextPill(true));
        // Index 22 is past the blister, so the next pill is the next pack at -22 + 28 = 6 days
        // ahead. A start 3 days ahead gives a negative index, which yields the start date itself.
        assertEquals(at(6, 8, 15), load("5", -22, "8:15").getDateTimeOfNextPill(false));
        assertEquals(at(3, 8, 15), load("5", 3, "8:15").getDateTimeOfNextPill(false));
    }

    @Test
    public void pillPressesCycleThroughTheStatesAndAreSaved() throws Exception {
        load("0", -3, "21:00");
        HistoryStore store = history();
        // Pill 1 of a pack started 3 days ago falls on day -2, and two presses move it from NORMAL
        // to TAKEN to MISSED.
        assertEquals(PillState.TAKEN, store.recordPressOnPillIndex(1));
        assertEquals(PillState.MISSED, store.recordPressOnPillIndex(1));
        // A fresh process then reloads from storage, and MISSED still shows, which proves the
        // press saved. One more press wraps the pill back to NORMAL.
        newProcess();
        load("0", -3, "21:00");
        history().loadRecords();
        assertEquals(PillState.MISSED, HistoryStore.getInstance().getRecordForDate(day(-2)).getState());
        assertEquals(PillState.NORMAL, HistoryStore.getInstance().recordPressOnPillIndex(1));
    }

    @Test
    public void overdueMarkingTouchesOnlyUnmarkedPastPillsOfThePack() {
        load("5", -14, "21:00");
        HistoryStore store = history();
        // Day -11 is pill 3 of a pack started 14 days ago. Pills 0 to 13 lie before today, which
        // makes 14; with one of them taken, 13 are overdue.
        store.setPillStateForDate(day(-11), PillState.TAKEN);
        assertEquals(13, store.getOverduePillCount());

        // Marks only the unmarked past pills, so pill 3 stays TAKEN. Today's pill 14 is not before
        // today and stays NORMAL.
        store.setPillStateForOverduePills(PillState.MISSED);
        assertEquals(PillState.MISSED, store.getRecordForPillIndex(0).getState());
        assertEquals(PillState.TAKEN, store.getRecordForPillIndex(3).getState());
        assertEquals(PillState.NORMAL, store.getRecordForPillIndex(14).getState());
        assertEquals(0, store.getOverduePillCount());
        // With the start ahead, today's index is negative, so no pill index lies below it and the
        // count is 0.
        load("5", 3, "21:00");
        assertEquals(0, store.getOverduePillCount());
    }

    @Test
    public void settingsKeepDefaultsUntilStoredAndPersistTheStartDate() {
        // No preferences are written before this load, so defaults show, and loadSettings writes
        // the start date back to preferences.
        AppSettings settings = (AppSettings) AppSettings.getInstance();
        settings.setContext(context());
        settings.loadSettings();
        assertEquals(Brand.AZALIA, settings.getBrand());
        assertEquals(at(0, 21, 0), settings.getDateTimeOfNextPill(false));
        assertEquals("Time to take your pill", settings.getAlarmMessage());
        assertFalse(settings.isPasscodeLocked());
        assertEquals(startDate(0), PreferenceManager.getDefaultSharedPreferences(context()).getString(AppSettings.KEY_START_DATE_PREFERENCE, null));

        // Each commit adds keys, so the message and passcode remain when load writes again. Brand
        // 3 is OVREENA, and store has marked the disclaimer seen.
        store(AppSettings.KEY_REMINDER_MSG_PREFERENCE, "Now", AppSettings.KEY_PASSCODE_PREFERENCE, "42");
        Settings loaded = load("3", -40, "6:05");
        assertEquals(Brand.OVREENA, loaded.getBrand());
        assertEquals(day(-40), loaded.getStartDate());
        assertEquals(6, loaded.getAlarmHour());
        assertEquals(5, loaded.getAlarmMinute());
        assertEquals("Now", loaded.getAlarmMessage());
        assertTrue(loaded.isPasscodeLocked());
        assertTrue(loaded.isDisclaimerSeen());
    }
}
