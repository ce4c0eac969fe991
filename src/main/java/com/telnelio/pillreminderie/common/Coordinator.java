/*
 * Drives the dashboard from the shared Settings and HistoryStore singletons. The view reports app
 * load, reappearance, heartbeats and take-pill presses, and all but load end in updatePanels.
 * updatePanels reads whether today's pill is taken, works out the next alarm time, and sets the
 * timer, reminder, countdown and period panels. setDashboardView must be called before any event,
 * because every path uses the view. Heartbeats add an alarm alert that is shown at most once a
 * day.
 */
package com.telnelio.pillreminderie.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Controller of the dashboard: applies the settings and the history to the DashboardView.
 */
public class Coordinator {
    protected static Coordinator instance = null;

    protected DashboardView view = null;

    /**
     * The day the alarm alert was last shown, so that it comes once a day.
     */
    protected Calendar lastAlarmAlertDay = null;

    public static Coordinator getInstance() {
        if (instance == null) instance = new Coordinator();
        return instance;
    }

    public void setDashboardView(DashboardView view) { this.view = view; }

    public void onAppLoaded() {
        if (!Settings.getInstance().isDisclaimerSeen()) {
            view.showDisclaimerForm();
        }
    }

    public void onViewAppeared() {
        refreshBlisterPills();
        int overdue = HistoryStore.getInstance().getOverduePillCount();
        if (overdue > 0) {
            view.showOverdueAlert(overdue);
        }
    }

    public void onHeartbeat() {
        boolean pillDue = updatePanels();
        Calendar today = Helper.getTodayAtMidnight();
        // today is a fresh midnight Calendar, and equals compares it with the day the alert was
        // last shown. A later heartbeat on the same day therefore stays silent, while the first
        // heartbeat compares against null and gets false.
        if (pillDue && !today.equals(lastAlarmAlertDay)) {
            lastAlarmAlertDay = today;
            view.showAlarmAlert();
        }
    }

    public void onTakePillButtonPressed(PillState pillState) {
        HistoryStore store = HistoryStore.getInstance();
        // Saves the mark at once, before the display and panels change.
        store.setPillStateForDate(Helper.getTodayAtMidnight(), pillState);
        store.saveRecords();
        // Only on a pill day does today's index fall inside the blister, so the pill display is
        // touched only then.
        if (Settings.getInstance().isPillDay()) {
            view.updatePillDisplay(Settings.getInstance().getTodaysPillIndex(), pillState);
        }
        updatePanels();
    }

    public void refreshBlisterPills() {
        view.refreshBlisterPills();
        updatePanels();
    }

    protected boolean hasTakenTodaysPill() {
        return HistoryStore.getInstance().getRecordForDate(Helper.getTodayAtMidnight()).getState() == PillState.TAKEN;
    }

    /**
     * Returns whether today's pill is due, which the panels have just shown.
     */
    protected boolean updatePanels() {
        Settings settings = Settings.getInstance();
        boolean pillTaken = hasTakenTodaysPill();
        Calendar nextPill = settings.getDateTimeOfNextPill(pillTaken);
        Calendar now = Helper.getTodaysCalendar();
        // Due: today is a pill day, its pill is not taken and its alarm time, nextPill, has come.
        boolean pillDue = settings.isPillDay() && !pillTaken && !nextPill.after(now);

        view.showTimerPanel();
        if (pillDue) {
            view.setTimerLabelText("Take your pill now", true);
            view.showReminderPanel();
        }
        else {
            view.setTimerLabelText(String.format("Next pill at %02d:%02d", settings.getAlarmHour(), settings.getAlarmMinute()), false);
            view.hideReminderPanel();
        }
        // Clamped at zero, so a passed alarm time shows 0:00:00 instead of a negative count. For
        // example, 3725 seconds gives "1:02:05".
        long seconds = Math.max(0, (nextPill.getTimeInMillis() - now.getTimeInMillis()) / 1000);
        view.setCountdownLabelText(String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));

        if (settings.isPillDay()) {
            view.hidePeriodPanel();
        }
        else {
            // On a day that is not a pill day, nextPill lies on the next pack's first day, or on
            // the start date while that is still ahead.
            view.setPeriodStartLabelText("Start your next pack on " + new SimpleDateFormat("EEE d MMM").format(nextPill.getTime()));
            view.showPeriodPanel();
        }
        return pillDue;
    }
}
