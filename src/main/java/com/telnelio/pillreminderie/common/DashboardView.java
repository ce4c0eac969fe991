/*
 * The Coordinator reaches the dashboard screen only through these calls, which show or hide
 * panels, set label text and raise alerts.
 */
package com.telnelio.pillreminderie.common;

/**
 * What the Coordinator drives on the dashboard screen.
 */
public interface DashboardView {
    void hideTimerPanel();
    void showTimerPanel();
    void hidePeriodPanel();
    void showPeriodPanel();
    void hideReminderPanel();
    void showReminderPanel();
    void setPeriodStartLabelText(String text);
    void setCountdownLabelText(String text);
    /**
     * bolderText is true only for the "Take your pill now" label.
     */
    void setTimerLabelText(String text, boolean bolderText);
    void updatePillDisplay(int pillIndex, PillState pillState);
    void refreshBlisterPills();
    void showDisclaimerForm();
    void showAlarmAlert();
    void showOverdueAlert(int daysOverdue);
}
