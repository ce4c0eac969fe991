package com.telnelio.pillreminderie.common;

import java.util.Calendar;
import java.util.Collection;
import java.util.Hashtable;

/**
 * The pill records, one a day, keyed by the day as "yyyy-MM-dd".
 */
public abstract class HistoryStore {
    protected static HistoryStore instance = null;

    protected Hashtable<String, HistoryRecord> records = new Hashtable<String, HistoryRecord>();

    public static HistoryStore getInstance() { return instance; }

    public abstract void loadRecords();

    public abstract void saveRecords();

    protected abstract void logError(String message);

    protected static String keyForDate(Calendar day) {
        return String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    public Collection<HistoryRecord> getRecords() { return records.values(); }

    /**
     * Never null: a day without a record gets a NORMAL one, which is not stored.
     */
    public HistoryRecord getRecordForDate(Calendar day) {
        HistoryRecord record = records.get(keyForDate(day));
        return record != null ? record : new HistoryRecord(Helper.atMidnight(day), PillState.NORMAL);
    }

    /**
     * Records the state without saving; callers save.
     */
    public void setPillStateForDate(Calendar day, PillState state) {
        records.put(keyForDate(day), new HistoryRecord(Helper.atMidnight(day), state));
    }

    public HistoryRecord getRecordForPillIndex(int pillIndex) {
        return getRecordForDate(Settings.getInstance().getDateOfPill(pillIndex));
    }

    /**
     * Moves the pill from NORMAL to TAKEN to MISSED and back to NORMAL, and saves.
     */
    public PillState recordPressOnPillIndex(int pillIndex) {
        PillState next;
        switch (getRecordForPillIndex(pillIndex).getState()) {
            case NORMAL:
                next = PillState.TAKEN;
                break;
            case TAKEN:
                next = PillState.MISSED;
                break;
            default:
                next = PillState.NORMAL;
        }
        setPillStateForDate(Settings.getInstance().getDateOfPill(pillIndex), next);
        saveRecords();
        return next;
    }

    /**
     * A pill of the current pack is overdue when its day lies before today and it is unmarked.
     */
    protected boolean isPillOverdue(int pillIndex) {
        return pillIndex < Settings.getInstance().getTodaysPillIndex()
                && getRecordForPillIndex(pillIndex).getState() == PillState.NORMAL;
    }

    public int getOverduePillCount() {
        int count = 0;
        for (int i = 0; i < Settings.getInstance().getBrand().blisterCount(); i++) {
            if (isPillOverdue(i)) count++;
        }
        return count;
    }

    public void setPillStateForOverduePills(PillState state) {
        for (int i = 0; i < Settings.getInstance().getBrand().blisterCount(); i++) {
            if (isPillOverdue(i)) setPillStateForDate(Settings.getInstance().getDateOfPill(i), state);
        }
        saveRecords();
    }
}
