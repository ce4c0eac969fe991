package com.telnelio.pillreminderie.common;

/**
 * The supported pill brands. Ids follow the declaration order, which the brand arrays of
 * AppSettings and the brand list preference rely on.
 */
public enum Brand {
    AZALIA(28), ELVINA(21), ELVINETTE(21), OVREENA(21), VIOLITE(21), CILIQUE(21);

    protected final int blisterCount;

    Brand(int blisterCount) { this.blisterCount = blisterCount; }

    public static Brand getBrandWithId(int id) { return values()[id]; }

    public int toInt() { return ordinal(); }

    /**
     * Pills in one pack; the remaining days of the 28-day pack are pill-free.
     */
    public int blisterCount() { return blisterCount; }
}
