package com.telnelio.pillreminderie.common;

import java.util.Calendar;

/**
 * Date helpers shared by the model and the views.
 */
public class Helper {
    protected static final String[] DAY_TITLES = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
    protected static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

    public static Calendar getTodaysCalendar() { return Calendar.getInstance(); }

    public static Calendar getTodayAtMidnight() { return atMidnight(getTodaysCalendar()); }

    /**
     * A copy of the given day at 00:00:00.000.
     */
    public static Calendar atMidnight(Calendar day) {
        Calendar midnight = (Calendar) day.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return midnight;
    }

    /**
     * Whole days from one day to another, negative when to lies before from. Rounding absorbs the
     * hour that daylight saving time adds or takes.
     */
    public static int daysBetween(Calendar from, Calendar to) {
        return Math.round((atMidnight(to).getTimeInMillis() - atMidnight(from).getTimeInMillis()) / (float) MILLIS_PER_DAY);
    }

    /**
     * 0 for Monday to 6 for Sunday.
     */
    public static int getDayIndex(Calendar day) { return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7; }

    public static String getDayTitleForPillButton(int i) { return DAY_TITLES[i % DAY_TITLES.length]; }
}
