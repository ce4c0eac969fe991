/*
 * Robolectric tests that drive the Dashboard activity through its main behaviours. Each test seeds
 * preferences with store, builds an activity with launch, then clicks views, presses dialog
 * buttons or advances the main looper, and checks the drawn pack, dialogs, alarms, menu targets
 * and scheduled reminders. setUp calls newProcess before every test, and a test that needs a
 * second scenario calls newProcessQuietly before storing new preferences. Launches within one test
 * share the HistoryStore and Settings singletons, so a later launch sees what an earlier one
 * saved. Asserting that latestAlert is still the same dialog is how a test checks that a step
 * opened no new dialog.
 */
package com.telnelio.pillreminderie.android.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnelio.pillreminderie.android.AppSettings;
import com.telnelio.pillreminderie.android.R;
import com.telnelio.pillreminderie.common.HistoryStore;
import com.telnelio.pillreminderie.common.PillState;
import com.telnelio.pillreminderie.common.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.telnelio.pillreminderie.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	/**
	 * Drawable ids a taken pill may show; tests only check membership in this list, not which of
	 * the six is used.
	 */
	private static final List<Integer> TAKEN_IMAGES = Arrays.asList(R.drawable.takenpill1, R.drawable.takenpill2,
			R.drawable.takenpill3, R.drawable.takenpill4, R.drawable.takenpill5, R.drawable.takenpill6);

	/**
	 * Reads back the resource id the view's drawable was built from, which lets tests compare
	 * images by id.
	 */
	private static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Pill state stored for today, looked up by date through the shared HistoryStore.
	 */
	private static PillState today() {
		return HistoryStore.getInstance().getRecordForDate(day(0)).getState();
	}

	/**
	 * Moves the main looper's clock on by five seconds, so that callbacks posted to run within
	 * that time execute; tests use it to trigger the dashboard's periodic check.
	 */
	private static void heartbeat() {
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
	}

	@Test
	public void launchShowsTheBrandsPackWithEachPillsState() {
		// Brand "5" with a start two days back leaves yesterday and the day before unmarked.
		store(AppSettings.KEY_BRAND_LIST_PREFERENCE, "5", AppSettings.KEY_START_DATE_PREFERENCE, startDate(-2));
		Dashboard dashboard = launch().get();
		// Positive on the unmarked-days dialog marks those two days taken, which is why pill 0
		// shows a taken image below.
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);

		assertEquals(R.drawable.cilique_bg, shadowOf(dashboard.findViewById(R.id.RootLayout).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.topbox_cilique, image((ImageView) dashboard.findViewById(R.id.TimerBackground)));
		ViewGroup blister = (ViewGroup) dashboard.findViewById(R.id.BlisterLayout);
		int pills = 0;
		for (int i = 0; i < blister.getChildCount(); i++) {
			// The blister layout also holds TextView day labels, so only ImageButton children
			// count as pills.
			if (blister.getChildAt(i) instanceof ImageButton) pills++;
		}
		assertEquals(21, pills);
		assertTrue(TAKEN_IMAGES.contains(image(dashboard.buttonForPillIndex(0))));
		// Index 2 is today, the third day from a start two days back, and it is still unmarked.
		assertEquals(R.drawable.bluepill, image(dashboard.buttonForPillIndex(2)));
	}

	@Test
	public void disclaimerShowsUntilOkIsPressed() {
		launch();
		AlertDialog disclaimer = latestAlert();
		assertTrue(message(disclaimer).toString().startsWith("This application (app) is provided"));
		press(disclaimer, DialogInterface.BUTTON_POSITIVE);

		// Unlike the first launch, the launch after OK must open no alert, so latestAlert still
		// returns the dismissed disclaimer.
		newProcessQuietly();
		launch();
		assertSame(disclaimer, latestAlert());
	}

	@Test
	public void passcodeGuardsAFreshStartButNotAReturnFromAMenuScreen() {
		store(AppSettings.KEY_PASSCODE_PREFERENCE, "1234");
		Dashboard dashboard = launch().get();
		assertEquals("Enter Passcode", shadowOf(latestAlert()).getTitle());
		// The timer panel stays hidden until the passcode is accepted.
		assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.TimerPanel).getVisibility());
		// A wrong code makes OK show a toast and finish the activity.
		dashboard.passcodeEdit.setText("99");
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Invalid Passcode", ShadowToast.getTextOfLatestToast());
		assertTrue(dashboard.isFinishing());

		dashboard = launch().get();
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dashboard.isFinishing());
		dashboard = launch().get();
		// Back cancels the passcode dialog; the looper is idled so the callbacks it posts run
		// before finishing is checked.
		latestAlert().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dashboard.isFinishing());

		ActivityController<Dashboard> controller = launch();
		dashboard = controller.get();
		AlertDialog unlock = latestAlert();
		dashboard.passcodeEdit.setText("1234");
		press(unlock, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dashboard.isFinishing());
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.TimerPanel).getVisibility());

		RoboMenu menu = new RoboMenu(dashboard);
		dashboard.onCreateOptionsMenu(menu);
		dashboard.onOptionsItemSelected(menu.findItem(R.id.HistoryItem));
		// The order copies a return from another screen: stop, restart, deliver the result, then
		// resume. The assertions then check that no second passcode dialog appears and the panel
		// stays visible.
		controller.pause().stop().restart();
		shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivity(), 0, null);
		controller.resume();
		assertSame(unlock, latestAlert());
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.TimerPanel).getVisibility());
	}

	@Test
	public void takePillButtonMarksTodayAndUndoes() {
		store(AppSettings.KEY_START_DATE_PREFERENCE, startDate(0));
		Dashboard dashboard = launch().get();
		Button takePill = (Button) dashboard.findViewById(R.id.TakePillButton);

		// One click marks today taken and relabels the button; a second click reverts both the
		// state and the image.
		takePill.performClick();
		assertEquals("Pill Taken", takePill.getText());
		assertEquals(PillState.TAKEN, today());
		assertTrue(TAKEN_IMAGES.contains(image(dashboard.buttonForPillIndex(0))));

		takePill.performClick();
		assertEquals("Take Pill", takePill.getText());
		assertEquals(PillState.NORMAL, today());
		// With a start date of today, pill 0 is today and returns to the plain white unmarked
		// image.
		assertEquals(R.drawable.whitepill, image(dashboard.buttonForPillIndex(0)));
	}

	@Test
	public void pillTapsCycleTheStateAndTheTakePillLabel() {
		store(AppSettings.KEY_BRAND_LIST_PREFERENCE, "4", AppSettings.KEY_START_DATE_PREFERENCE, startDate(0));
		Dashboard dashboard = launch().get();
		ImageButton pill = dashboard.buttonForPillIndex(0);
		Button takePill = (Button) dashboard.findViewById(R.id.TakePillButton);

		// Taps cycle unmarked, taken, missed, then unmarked again; only the taken step sets the
		// button label to "Pill Taken".
		pill.performClick();
		assertEquals(PillState.TAKEN, today());
		assertEquals("Pill Taken", takePill.getText());
		pill.performClick();
		assertEquals(R.drawable.missedpill, image(pill));
		assertEquals("Take Pill", takePill.getText());
		pill.performClick();
		// Brand "4" draws unmarked pills with the light pink image rather than the white one.
		assertEquals(R.drawable.lightpinkpill, image(pill));
		assertEquals(PillState.NORMAL, today());
	}

	@Test
	public void packImageFlipsBetweenFrontAndBack() {
		store(AppSettings.KEY_BRAND_LIST_PREFERENCE, "1", AppSettings.KEY_START_DATE_PREFERENCE, startDate(0));
		Dashboard dashboard = launch().get();
		ImageView pack = (ImageView) dashboard.findViewById(R.id.BlisterPackLayout);
		View pills = dashboard.findViewById(R.id.BlisterLayout);

		// Tapping the pack swaps the front image for the back and hides the pills; a second tap
		// restores both.
		pack.performClick();
		assertEquals(R.drawable.blisterback_elvina, image(pack));
		assertEquals(View.INVISIBLE, pills.getVisibility());
		pack.performClick();
		assertEquals(R.drawable.blisterfront_elvina, image(pack));
		assertEquals(View.VISIBLE, pills.getVisibility());
	}

	/**
	 * Counts the TextView children of the blister, which are the weekday labels printed on the
	 * pack.
	 */
	private static int dayLabels(Dashboard dashboard) {
		ViewGroup blister = (ViewGroup) dashboard.findViewById(R.id.BlisterLayout);
		int labels = 0;
		for (int i = 0; i < blister.getChildCount(); i++) {
			if (blister.getChildAt(i) instanceof TextView) labels++;
		}
		return labels;
	}

	@Test
	public void packShowsDayLabelsStartIndicatorAndFirstDayPunch() {
		store(AppSettings.KEY_BRAND_LIST_PREFERENCE, "4", AppSettings.KEY_START_DATE_PREFERENCE, startDate(-2));
		Dashboard dashboard = launch().get();
		// Index of the weekday the first pill falls on, as computed from the stored start date.
		int firstDay = Settings.getInstance().getDayIndexOfFirstPill();

		assertEquals(21, dayLabels(dashboard));
		// Pill 0 carries that weekday index as a string tag.
		assertEquals(String.valueOf(firstDay), dashboard.buttonForPillIndex(0).getTag());
		RelativeLayout.LayoutParams start = (RelativeLayout.LayoutParams) dashboard.findViewById(R.id.Start).getLayoutParams();
		// The start indicator is positioned by aligning its top with pill 0.
		assertEquals(dashboard.buttonForPillIndex(0).getId(), start.getRules()[RelativeLayout.ALIGN_TOP]);
		for (int i = 0; i < Dashboard.DAYS_IN_WEEK; i++) {
			// Exactly one punch-out image, the one for the first pill's weekday, is visible; the
			// other six are not.
			assertEquals(i == firstDay, dashboard.findViewById(Dashboard.dayPunchImages[i]).getVisibility() == View.VISIBLE);
		}

		newProcessQuietly();
		// Brand "2" draws no day labels on its pack.
		store(AppSettings.KEY_BRAND_LIST_PREFERENCE, "2");
		assertEquals(0, dayLabels(launch().get()));
	}

	@Test
	public void heartbeatKeepsTimerAndPanelsCurrent() {
		// A reminder late in the day keeps today's reminder in the future, so the timer shows the
		// next pill time, the countdown is hours:mm:ss and both panels are hidden.
		store(AppSettings.KEY_START_DATE_PREFERENCE, startDate(0), AppSettings.KEY_REMINDER_TIME_PREFERENCE, "23:59");
		Dashboard dashboard = launch().get();
		TextView timer = (TextView) dashboard.findViewById(R.id.TimerLabel);
		assertEquals("Next pill at 23:59", timer.getText());
		assertTrue(((TextView) dashboard.findViewById(R.id.CountdownLabel)).getText().toString().matches("\\d+:\\d\\d:\\d\\d"));
		assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.ReminderPanel).getVisibility());
		assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.PeriodPanel).getVisibility());

		// Moving the alarm to midnight puts the reminder in the past; the next periodic check
		// turns the label into a take-now prompt and shows the reminder panel.
		Settings.getInstance().setAlarmHour(0);
		Settings.getInstance().setAlarmMinute(0);
		heartbeat();
		assertEquals("Take your pill now", timer.getText());
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ReminderPanel).getVisibility());

		newProcessQuietly();
		store(AppSettings.KEY_BRAND_LIST_PREFERENCE, "1", AppSettings.KEY_START_DATE_PREFERENCE, startDate(-23));
		dashboard = launch().get();
		// The unmarked-days dialog for the 23 past days is dismissed first.
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.PeriodPanel).getVisibility());
		// Brand "1" on day 24 of its pack is in its break: 23 days back plus five ahead gives a
		// 28-day cycle, so the next pack starts five days from today.
		String nextPack = new java.text.SimpleDateFormat("EEE d MMM").format(day(5).getTime());
		assertEquals("Start your next pack on " + nextPack, ((TextView) dashboard.findViewById(R.id.PeriodStartLabel)).getText());
	}

	@Test
	public void overduePillsAreAskedAboutOnceAndMarked() {
		// Fourteen days back leaves days 0 to 13 unmarked; the late reminder keeps an alarm alert
		// out of the way during the heartbeat.
		store(AppSettings.KEY_BRAND_LIST_PREFERENCE, "5", AppSettings.KEY_START_DATE_PREFERENCE, startDate(-14),
				AppSettings.KEY_REMINDER_TIME_PREFERENCE, "23:59");
		Dashboard dashboard = launch().get();
		AlertDialog overdue = latestAlert();
		assertEquals("There are 14 days in the past which are unmarked. How should they be marked?", message(overdue));
		// A periodic check must not ask about overdue days again while the first question is still
		// open.
		heartbeat();
		assertSame(overdue, latestAlert());

		// Negative marks every past day missed; yesterday is pill 13 and today, pill 14, stays
		// unmarked.
		press(overdue, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(R.drawable.missedpill, image(dashboard.buttonForPillIndex(13)));
		assertEquals(PillState.NORMAL, HistoryStore.getInstance().getRecordForPillIndex(14).getState());
		// Marking days missed leads into a missed-pill warning, then a notice about leaving the
		// app, and only the second OK opens the external site.
		AlertDialog warning = latestAlert();
		assertTrue(message(warning).toString().startsWith("You have missed one or more of your pills"));
		press(warning, DialogInterface.BUTTON_POSITIVE);
		AlertDialog leaving = latestAlert();
		assertEquals("You are now leaving My OC IRL", shadowOf(leaving).getTitle());
		press(leaving, DialogInterface.BUTTON_POSITIVE);
		Intent site = shadowOf(dashboard).getNextStartedActivity();
		assertEquals("https://www.medicines.ie/", site.getDataString());

		// Clearing just yesterday and saving makes the next launch, in the same process, ask about
		// one day in singular wording.
		HistoryStore.getInstance().setPillStateForDate(day(-1), PillState.NORMAL);
		HistoryStore.getInstance().saveRecords();
		launch();
		AlertDialog one = latestAlert();
		assertEquals("There is a day in the past which is unmarked. How should it be marked?", message(one));
		press(one, DialogInterface.BUTTON_POSITIVE);
		assertEquals(PillState.TAKEN, HistoryStore.getInstance().getRecordForPillIndex(13).getState());
	}

	@Test
	public void alarmAlertVibratesOnceADayAndTakenMarksToday() {
		// A midnight reminder means the alarm time has passed as soon as the activity starts.
		store(AppSettings.KEY_START_DATE_PREFERENCE, startDate(0), AppSettings.KEY_REMINDER_TIME_PREFERENCE, "0:00",
				AppSettings.KEY_PASSCODE_PREFERENCE, "1234");
		Dashboard dashboard = launch().get();
		AlertDialog unlock = latestAlert();
		heartbeat();
		// The alarm alert is held back while the passcode dialog is open.
		assertSame("no alarm over the passcode dialog", unlock, latestAlert());
		dashboard.passcodeEdit.setText("1234");
		press(unlock, DialogInterface.BUTTON_POSITIVE);
		heartbeat();
		AlertDialog alarm = latestAlert();
		assertEquals("It's time to take your pill!", message(alarm));
		// Showing the alarm alert also starts the vibrator.
		assertTrue(shadowOf((Vibrator) dashboard.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// A further check on the same day raises no second alarm alert.
		heartbeat();
		assertSame(alarm, latestAlert());
		press(alarm, DialogInterface.BUTTON_POSITIVE);
		assertEquals(PillState.TAKEN, today());
	}

	@Test
	public void menuOpensEachScreenAndPreferencesApplyOnReturn() {
		store(AppSettings.KEY_START_DATE_PREFERENCE, startDate(0));
		ActivityController<Dashboard> controller = launch();
		Dashboard dashboard = controller.get();
		// Counts root windows before the click so that opening the options panel can be seen as
		// one more window.
		int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
		dashboard.findViewById(R.id.SettingsButton).performClick();
		assertEquals("the options panel opens", windows + 1, WindowManagerGlobal.getInstance().getViewRootNames().length);

		RoboMenu menu = new RoboMenu(dashboard);
		dashboard.onCreateOptionsMenu(menu);
		int[] items = { R.id.InformationItem, R.id.InstructionsItem, R.id.DisclaimerItem, R.id.HistoryItem, R.id.PreferencesItem };
		// The first three menu items open the HTML viewer, and the last two open the History and
		// Preferences activities.
		String[] pages = { "moreinfo", "instructions", "disclaimer" };
		for (int i = 0; i < items.length; i++) {
			dashboard.onOptionsItemSelected(menu.findItem(items[i]));
			Intent started = shadowOf(dashboard).getNextStartedActivity();
			if (i < pages.length) {
				assertEquals("file:///android_asset/html/" + pages[i] + ".html", started.getStringExtra("UrlKey"));
				// The viewer's title extra is taken from the selected menu item's title.
				assertEquals(menu.findItem(items[i]).getTitle(), started.getStringExtra("TitleKey"));
			}
			else {
				assertEquals(i == 3 ? History.class.getName() : Preferences.class.getName(), started.getComponent().getClassName());
			}
		}

		// Preferences change while the dashboard is stopped; the result from the Preferences
		// screen arrives before restart and resume, and the pack is rebuilt with brand "0".
		controller.pause().stop();
		store(AppSettings.KEY_BRAND_LIST_PREFERENCE, "0");
		shadowOf(dashboard).receiveResult(new Intent(dashboard, Preferences.class), 0, null);
		controller.restart().resume();
		assertEquals(R.drawable.azalia_bg, shadowOf(dashboard.findViewById(R.id.RootLayout).getBackground()).getCreatedFromResId());
		// After rebuilding, the blister has a view with id pill27.
		assertNotNull(dashboard.findViewById(R.id.pill27));
	}

	@Test
	public void leavingSchedulesRemindersAndReturningCancelsThem() {
		store(AppSettings.KEY_START_DATE_PREFERENCE, startDate(0), AppSettings.KEY_REMINDER_TIME_PREFERENCE, "10:00");
		ActivityController<Dashboard> controller = launch();
		AlarmManager alarms = (AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE);

		controller.pause().stop();
		// Stopping removes the periodic check from the handler, so no checks run while the
		// activity is away.
		assertFalse("the heartbeat stops", controller.get().handler.hasCallbacks(controller.get().periodicCheck));
		assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
		// With a 10:00 reminder, three alarms are scheduled an hour apart from 10:00 today.
		long first = day(0).getTimeInMillis() + TimeUnit.HOURS.toMillis(10);
		for (int i = 0; i < 3; i++) {
			assertEquals(first + TimeUnit.HOURS.toMillis(i), shadowOf(alarms).getScheduledAlarms().get(i).getTriggerAtMs());
		}

		controller.restart().resume();
		// Returning cancels every scheduled alarm and clears any posted notification.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertTrue(shadowOf((NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

		// With the reminder at 23:00 only one alarm is scheduled on leaving.
		Settings.getInstance().setAlarmHour(23);
		controller.pause().stop();
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}

	/**
	 * Looks through the first child of the latest dialog's content view for a Button with the
	 * given text; returns null if there is no dialog or no such button.
	 */
	private static Button rateButton(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null) return null;
		ViewGroup buttons = (ViewGroup) dialog.findViewById(android.R.id.content);
		buttons = (ViewGroup) buttons.getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View child = buttons.getChildAt(i);
			if (child instanceof Button && ((Button) child).getText().equals(text)) return (Button) child;
		}
		return null;
	}

	@Test
	public void ratePromptComesAfterSevenLaunchesAndThreeDays() {
		store(AppSettings.KEY_START_DATE_PREFERENCE, startDate(0));
		// The app rater's preferences are preset to five launches with the first launch four days
		// ago.
		context().getSharedPreferences("apprater", 0).edit()
				.putLong("launch_count", 5)
				.putLong("date_firstlaunch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).commit();
		launch();
		// The first launch here shows no rating prompt and the second does, which matches the
		// seven-launch count in the test's name.
		assertNull(rateButton("Remind me later"));

		launch();
		rateButton("Remind me later").performClick();
		// "Remind me later" lets the prompt come back on the next launch; "Rate My OC" opens the
		// store listing.
		Dashboard dashboard = launch().get();
		rateButton("Rate My OC").performClick();
		// Other activities such as the battery optimisation request may be started first, so
		// earlier intents are skipped until a VIEW intent is found.
		Intent store = shadowOf(dashboard).getNextStartedActivity();
		while (!Intent.ACTION_VIEW.equals(store.getAction())) store = shadowOf(dashboard).getNextStartedActivity();
		assertTrue(store.getDataString().startsWith("market://details?id="));
		Dialog shown = ShadowDialog.getLatestDialog();
		launch();
		// After rating, a further launch shows no new dialog.
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void launchAsksForBatteryOptimisationExemptionOnlyWhereNotExempt() {
		store(AppSettings.KEY_START_DATE_PREFERENCE, startDate(0));
		Dashboard dashboard = launch().get();
		Intent request = shadowOf(dashboard).getNextStartedActivity();
		// The request names this app's own package as a package: URI.
		assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", request.getAction());
		assertEquals("package:" + dashboard.getPackageName(), request.getDataString());

		PowerManager power = (PowerManager) dashboard.getSystemService(Context.POWER_SERVICE);
		// Once the package counts as exempt, the next launch starts no activity at all.
		shadowOf(power).setIgnoringBatteryOptimizations(dashboard.getPackageName(), true);
		assertNull(shadowOf(launch().get()).getNextStartedActivity());
	}

	/**
	 * Runs newProcess from a test method that declares no checked exceptions by rethrowing any
	 * failure as an AssertionError.
	 */
	private static void newProcessQuietly() {
		try {
			newProcess();
		}
		catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
