package com.telnelio.pillreminderie.common;

import java.util.Calendar;

/**
 * The user's settings and the pack schedule that follows from them. Every pack lasts 28 days and
 * packs follow each other from the start date.
 */
public abstract class Settings {
    public static final int DAYS_IN_PACK = 28;
    protected static final String DEFAULT_ALARM_MESSAGE = "Time to take your pill";

    protected static Settings instance = null;

    protected String alarmMessage = null;
    protected boolean disclaimerSeen = false;
    protected Brand brand = Brand.AZALIA;
    protected Calendar startDate = Helper.getTodayAtMidnight();
    protected int alarmHour = 21;
    protected int alarmMinute = 0;
    protected String passcode = "";

    public static Settings getInstance() { return instance; }

    public abstract void loadSettings();

    public abstract void saveSettings();

    public String getAlarmMessage() { return alarmMessage != null ? alarmMessage : DEFAULT_ALARM_MESSAGE; }
    public void setAlarmMessage(String alarmMessage) { this.alarmMessage = alarmMessage; }

    public boolean isDisclaimerSeen() { return disclaimerSeen; }
    public void setDisclaimerSeen(boolean disclaimerSeen) { this.disclaimerSeen = disclaimerSeen; }

    public Brand getBrand() { return brand; }
    public void setBrand(Brand brand) { this.brand = brand; }

    public Calendar getStartDate() { return startDate; }
    public void setStartDate(Calendar startDate) { this.startDate = startDate; }

    public int getAlarmHour() { return alarmHour; }
    public void setAlarmHour(int alarmHour) { this.alarmHour = alarmHour; }

    public int getAlarmMinute() { return alarmMinute; }
    public void setAlarmMinute(int alarmMinute) { this.alarmMinute = alarmMinute; }

    public String getPasscode() { return passcode; }
    public void setPasscode(String passcode) { this.passcode = passcode; }

    public boolean isPasscodeLocked() { return passcode != null && passcode.length() > 0; }

    /**
     * The start date's weekday, 0 for Monday to 6 for Sunday.
     */
    public int getDayIndexOfFirstPill() { return Helper.getDayIndex(startDate); }

    /**
     * Pill 0 sits on the button labelled with the start date's weekday.
     */
    public int getPillIndexOffset() { return getDayIndexOfFirstPill(); }

    /**
     * The first day of the pack that holds today, or the start date while it is still ahead.
     */
    public Calendar getCurrentPackStartDate() {
        Calendar packStart = Helper.atMidnight(startDate);
        int days = Helper.daysBetween(startDate, Helper.getTodayAtMidnight());
        if (days > 0) {
            packStart.add(Calendar.DAY_OF_MONTH, days / DAYS_IN_PACK * DAYS_IN_PACK);
        }
        return packStart;
    }

    public Calendar getDateOfPill(int pillIndex) {
        Calendar day = getCurrentPackStartDate();
        day.add(Calendar.DAY_OF_MONTH, pillIndex);
        return day;
    }

    /**
     * Today's day of the current pack, from 0 to 27; negative while the start date is ahead.
     */
    public int getTodaysPillIndex() { return Helper.daysBetween(getCurrentPackStartDate(), Helper.getTodayAtMidnight()); }

    public boolean isPillDay() {
        int index = getTodaysPillIndex();
        return index >= 0 && index < brand.blisterCount();
    }

    /**
     * Today at the alarm time while today's pill is still to take, even when that time has
     * passed; else the alarm time on the next pill day.
     */
    public Calendar getDateTimeOfNextPill(boolean hasTakenPill) {
        Calendar next = getCurrentPackStartDate();
        int index = getTodaysPillIndex();
        if (index >= 0) {
            if (index < brand.blisterCount() && !hasTakenPill) {
                next.add(Calendar.DAY_OF_MONTH, index);
            }
            else if (index + 1 < brand.blisterCount()) {
                next.add(Calendar.DAY_OF_MONTH, index + 1);
            }
            else {
                next.add(Calendar.DAY_OF_MONTH, DAYS_IN_PACK);
            }
        }
        next.set(Calendar.HOUR_OF_DAY, alarmHour);
        next.set(Calendar.MINUTE, alarmMinute);
        return next;
    }
}
