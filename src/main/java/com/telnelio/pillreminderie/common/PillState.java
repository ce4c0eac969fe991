package com.telnelio.pillreminderie.common;

/**
 * The state of one pill: not marked yet, taken or missed.
 */
public enum PillState {
    NORMAL, TAKEN, MISSED
}
