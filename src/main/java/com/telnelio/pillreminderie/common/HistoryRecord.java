/*
 * Pairs one day with its pill state. HistoryStore builds each record with the day moved to
 * midnight and keys it by that day.
 */
package com.telnelio.pillreminderie.common;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The pill state recorded for one day.
 */
public class HistoryRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    protected Calendar day;
    protected PillState state;

    public HistoryRecord(Calendar day, PillState state) {
        this.day = day;
        this.state = state;
    }

    public Calendar getDay() { return day; }

    public PillState getState() { return state; }
}
