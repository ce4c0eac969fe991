/*
 * Runs the main dashboard screen. It draws the brand's blister pack and turns taps on pills, the
 * take-pill button and the pack image into calls on the shared Coordinator and HistoryStore
 * singletons. It also implements DashboardView, so the Coordinator can show or hide panels and
 * redraw pills. The lifecycle drives the flow: onStart loads settings and history, wires the
 * Coordinator and starts a five-second heartbeat. onResume cancels pending reminder alarms and
 * then shows either the passcode dialog or the dashboard, and onStop stops the heartbeat and
 * schedules up to three reminder alarms for the next pill. The static isLocked flag gates every
 * panel, and pill buttons map to pill indexes through a rotating offset.
 */
package com.telnelio.pillreminderie.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelio.pillreminderie.android.AlarmReceiver;
import com.telnelio.pillreminderie.android.AppHistoryStore;
import com.telnelio.pillreminderie.android.AppRater;
import com.telnelio.pillreminderie.android.AppSettings;
import com.telnelio.pillreminderie.android.R;
import com.telnelio.pillreminderie.common.Brand;
import com.telnelio.pillreminderie.common.Coordinator;
import com.telnelio.pillreminderie.common.DashboardView;
import com.telnelio.pillreminderie.common.Helper;
import com.telnelio.pillreminderie.common.HistoryStore;
import com.telnelio.pillreminderie.common.PillState;
import com.telnelio.pillreminderie.common.Settings;

import java.util.Calendar;
import java.util.Random;

/**
 * App dashboard. View of PillReminder MVC design pattern.
 */
public class Dashboard extends Activity implements View.OnClickListener, DashboardView {

	protected static final String TAG = "Dashboard";

	/**
	 * Request code of the first reminder PendingIntent; the second and third reminders use the
	 * next two codes.
	 */
	protected static final int ALARM_REQUEST_CODE = 123;

	/**
	 * Heartbeat period in milliseconds, used both for the first post in onStart and for each
	 * repost by periodicCheck.
	 */
	protected static final int DELAY_INTERVAL = 5 * 1000;

	/**
	 * Matches the length of dayPunchImages, which punchFirstDay walks from index 0 to 6.
	 */
	protected static final int DAYS_IN_WEEK = 7;

	/**
	 * Indexed by the weekday value from getDayIndexOfFirstPill, so the slot order must match that
	 * numbering.
	 */
	protected static final int[] dayPunchImages = new int[] { R.id.punch0, R.id.punch1, R.id.punch2, 
		R.id.punch3, R.id.punch4, R.id.punch5, R.id.punch6 };

	/**
	 * Durations in milliseconds that alternate between waiting and vibrating, starting with a zero
	 * wait; the whole pattern adds up to 6200 ms.
	 */
	public static long[] VIBRATE_PATTERN = { 0, 200, 200, 200, 200, 200, 
		500, 500, 500, 500, 200, 500, 500, 200, 200, 200, 200, 200, 1000 };

	/**
	 * Static, so the lock state lasts across Dashboard instances within the process. Every show
	 * panel method checks it, and it is cleared only by a correct passcode or on return from a
	 * screen launched from the options menu.
	 */
	protected static boolean isLocked = true;
	/**
	 * Set by onActivityResult when a screen launched from the options menu returns, and cleared in
	 * onCreate and onStop.
	 */
	protected static boolean returningFromOurActivity = false;

	protected SharedPreferences preferences;

	protected EditText passcodeEdit = null;
	protected ViewGroup timerPanel = null;
	protected TextView timerLabel = null;
	protected TextView countdownLabel = null;
	protected Button takePillButton = null;
	protected Button settingsButton = null;
	protected ViewGroup periodPanel = null;
	protected TextView periodStartLabel = null;
	protected ViewGroup reminderPanel = null;
	protected ViewGroup blisterPackPanel = null;

	protected Coordinator coordinator = null;

	/**
	 * Created on the thread that builds the activity, so periodicCheck runs on the UI thread and
	 * may touch views.
	 */
	protected Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Reset on each creation, so a fresh Dashboard counts as a normal launch and the passcode
		// rule applies in onStart.
		returningFromOurActivity = false;
		AppRater.appLaunched(this);
		String packageName = this.getPackageName();
		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		// Battery optimisation exemption exists only from API 23. When the package is already
		// exempt the method returns early; otherwise it opens the system request screen, and any
		// failure to start it is swallowed so the launch continues.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			try {
				if(powerManager!=null && powerManager.isIgnoringBatteryOptimizations(packageName))
					return;
				Intent intent = new Intent();
                intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
				intent.setData(Uri.parse("package:" + packageName));
				startActivity(intent);
			} catch(Exception ex) {

			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The settings singleton needs a context before loadSettings, and must be loaded before
		// isPasscodeLocked is read below.
		AppSettings settings = (AppSettings) AppSettings.getInstance();
		settings.setContext(getApplication());
		settings.loadSettings();
		if(returningFromOurActivity) {
			// we don't show the passcode dialog if we're returning from another of our activities like Info or History
			isLocked = false;
		}
		else {
			isLocked = settings.isPasscodeLocked();
		}

		// Loads the stored pill history into the shared store before the Coordinator is told the
		// app has loaded.
		AppHistoryStore.getInstance().setContext(getApplication());
		AppHistoryStore.getInstance().loadRecords();

		coordinator = Coordinator.getInstance();
		// Registers this activity as the view that the singleton Coordinator calls back into.
		coordinator.setDashboardView(this);

		coordinator.onAppLoaded();

		timerPanel = (ViewGroup) findViewById(R.id.TimerPanel);
		timerLabel = (TextView) findViewById(R.id.TimerLabel);
		countdownLabel = (TextView) findViewById(R.id.CountdownLabel);
		takePillButton = (Button) findViewById(R.id.TakePillButton);
		settingsButton = (Button) findViewById(R.id.SettingsButton);

		periodPanel = (ViewGroup) findViewById(R.id.PeriodPanel);
		periodStartLabel = (TextView) findViewById(R.id.PeriodStartLabel);
		reminderPanel = (ViewGroup) findViewById(R.id.ReminderPanel);
		blisterPackPanel = (ViewGroup) findViewById(R.id.BlisterPackPanel);

		takePillButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);

		// Panels start hidden; the show methods reveal them only while unlocked.
		hideTimerPanel();
		hidePeriodPanel();
		hideReminderPanel();

		// Starts the heartbeat loop; periodicCheck reposts itself every DELAY_INTERVAL.
		handler.postDelayed(periodicCheck, DELAY_INTERVAL);
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(periodicCheck);
		// Reminders are scheduled only when the dashboard leaves the screen; onResume cancels them
		// again.
		registerSystemAlarm();
		returningFromOurActivity = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every menu screen is started with startActivityForResult, so this runs on return from
		// any of them and marks the return as internal. It may come after onStart, so it unlocks
		// here as well, before onResume.
		returningFromOurActivity = true;
		isLocked = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cancels the three pending reminder alarms and any shown notifications while the
		// dashboard is in front.
		deregisterSystemAlarm();

		if (isLocked) {
			// Clears the pack so no pill states are visible behind the passcode dialog.
			blisterPackPanel.removeAllViews();
			showUnlockAlert();
		}
		else {
			displayDashboard();
		}
	}

	protected void displayDashboard() {

		AppSettings settings = (AppSettings) AppSettings.getInstance();

		// showTimerPanel does nothing while isLocked is still set.
		showTimerPanel();

		View rootLayout = findViewById(R.id.RootLayout);
		rootLayout.setBackgroundResource(settings.getBrandBackground());
		ImageView timerBackground = (ImageView) findViewById(R.id.TimerBackground);
		timerBackground.setImageResource(settings.getTimerBackground());

		// Removing the old pack first keeps repeated calls, such as one after each unlock or
		// resume, from stacking inflated layouts.
		blisterPackPanel.removeAllViews();
		// The layout resource comes from the brand in settings, so the findViewById calls for
		// BlisterPackLayout and BlisterLayout below work only after this inflate.
		View blisterPackLayout = getLayoutInflater().inflate(settings.getBlisterPack(), null);
		blisterPackPanel.addView(blisterPackLayout);
		ImageView blisterPackImage = (ImageView) findViewById(R.id.BlisterPackLayout);
		// Tapping the pack image reaches the ImageView branch of onClick and flips the pack.
		blisterPackImage.setOnClickListener(this);

		showDayLabels();
		punchFirstDay();

		ImageButton button;
		ViewGroup blisterLayout = (ViewGroup) findViewById(R.id.BlisterLayout);

		// Only ImageButton children are pills; the day labels and the start indicator in the same
		// layout are skipped.
		for (int i = 0; i < blisterLayout.getChildCount(); i++) {
			View child = blisterLayout.getChildAt(i);
			if (child instanceof ImageButton) {
				button = (ImageButton) child;
				button.setOnClickListener(this);
			}
		}

		// Called only after the pack is inflated and every pill button is wired.
		coordinator.onViewAppeared();
	}

	protected void exitApplication() {
		this.finish();
	}

	protected void showDayLabels() {

		AppSettings settings = (AppSettings) AppSettings.getInstance();

		ViewGroup blisterLayout = (ViewGroup) findViewById(R.id.BlisterLayout);

		// show Start / Oral indicator
		ImageView startIndicator = (ImageView) findViewById(R.id.Start);
		// The start indicator is detached and added back with new rules so that it follows the
		// first pill, which moves with the pill index offset. The brand excluded in the condition
		// keeps the indicator where the layout put it.
		if ((startIndicator != null) && (settings.getBrand() != Brand.AZALIA)) {
			blisterLayout.removeView(startIndicator);
			// Index 0 goes through buttonForPillIndex, so with an offset of 3 the indicator lines
			// up with the button tagged "3".
			ImageButton firstButton = buttonForPillIndex(0);
			RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// align it with the top of the first pill
			startParams.addRule(RelativeLayout.ALIGN_TOP, firstButton.getId());
			startParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, firstButton.getId());
			// add Start/Oral indicator button
			blisterLayout.addView(startIndicator, startParams);
		}

		// show day title labels for brandNames other than Elvina, Elvinette, Ovreena
		if (settings.getBrand() != Brand.ELVINA && settings.getBrand() != Brand.ELVINETTE && settings.getBrand() != Brand.OVREENA) {

			// One label per blister slot is laid over its button; the three brands named in the
			// condition above get no labels.
			ImageButton button;

			for (int i = 0; i < Settings.getInstance().getBrand().blisterCount(); i++) {

				// Buttons are found by their raw tag, not through the offset, so label i sits on
				// the button tagged i while its text comes from
				// Helper.getDayTitleForPillButton(i).
				button = (ImageButton) blisterLayout.findViewWithTag(String.valueOf( i));

				TextView label = new TextView(this);
				label.setText(Helper.getDayTitleForPillButton(i));
				label.setPadding(0, 0, 0, 0);
				label.setTextColor(0xFFDF3581);
				label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// ALIGN_LEFT plus ALIGN_TOP pins the label to the button's top-left corner inside
				// the RelativeLayout.
				params.addRule(RelativeLayout.ALIGN_LEFT, button.getId());
				params.addRule(RelativeLayout.ALIGN_TOP, button.getId());

				blisterLayout.addView(label, params);
			}
		}
	}

	protected void punchFirstDay() {

		// For example, a value of 2 makes only punch2 visible and hides the other six.
		int firstDayOfCycle = AppSettings.getInstance().getDayIndexOfFirstPill();

		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			ImageView starPunch = (ImageView) findViewById(dayPunchImages[i]);
			if (i == firstDayOfCycle) {
				starPunch.setVisibility(View.VISIBLE);
			}
			else {
				starPunch.setVisibility(View.INVISIBLE);
			}
		}
	}

	protected ImageButton buttonForPillIndex(int pillIndex) {

		ViewGroup blisterLayout = (ViewGroup) findViewById(R.id.BlisterLayout);
		
		// Shifts the logical index by the offset and wraps it at the slot count. With 28 slots and
		// an offset of 5, pill 25 maps to (25 + 5) % 28 = tag 2.
		int pillButtonTag = (pillIndex + AppSettings.getInstance().getPillIndexOffset()) % Settings.getInstance().getBrand().blisterCount();
		return (ImageButton) blisterLayout.findViewWithTag (String.valueOf( pillButtonTag ));
	}

	protected int pillIndexForButton(ImageButton button) {
		
		int index = Integer.parseInt((String) button.getTag());
		int offset = AppSettings.getInstance().getPillIndexOffset();
		// Inverse of buttonForPillIndex. Tag 2 with offset 5 and 28 slots gives (2 + 28 - 5) % 28
		// = 25, and adding the count first keeps the result non-negative while the offset is at
		// most blisterCount.
		return (index + Settings.getInstance().getBrand().blisterCount() - offset) % Settings.getInstance().getBrand().blisterCount();
	}

	protected int dipToPx(int dip) {
		// Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
		// pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) ((dip * getBaseContext().getResources().getDisplayMetrics().density) + 0.5f);
	}

	protected void flipBlisterPack() {

		Brand brand = Settings.getInstance().getBrand();

		ImageView blisterFront = (ImageView) findViewById(R.id.BlisterPackLayout);
		ViewGroup blisterLayout = (ViewGroup) findViewById(R.id.BlisterLayout);

		// get blister pack background image
		int newImageResource = -1;
		int newVisibility;
		// The pill grid's visibility holds the flip state. When it is visible the front is
		// showing, so the flip shows the brand's back image and hides the pills; otherwise the
		// front image and the pills return.
		if (blisterLayout.getVisibility() == View.VISIBLE) {
			newVisibility = View.INVISIBLE;
			if (brand == Brand.AZALIA) {
				newImageResource = R.drawable.blisterback_azalia;
			}
			else if (brand == Brand.ELVINA) {
				newImageResource = R.drawable.blisterback_elvina;
			}
			else if (brand == Brand.ELVINETTE) {
				newImageResource = R.drawable.blisterback_elvinette;
			}
			else if (brand == Brand.OVREENA) {
				newImageResource = R.drawable.blisterback_ovreena;
			}
			else if (brand == Brand.VIOLITE) {
				newImageResource = R.drawable.blisterback_violite;
			}
			else if (brand == Brand.CILIQUE) {
				newImageResource = R.drawable.blisterback_cilique;
			}
		}
		else {
			newVisibility = View.VISIBLE;
			if (brand == Brand.AZALIA) {
				newImageResource = R.drawable.blisterfront_azalia;
			}
			else if (brand == Brand.ELVINA) {
				newImageResource = R.drawable.blisterfront_elvina;
			}
			else if (brand == Brand.ELVINETTE) {
				newImageResource = R.drawable.blisterfront_elvinette;
			}
			else if (brand == Brand.OVREENA) {
				newImageResource = R.drawable.blisterfront_ovreena;
			}
			else if (brand == Brand.VIOLITE) {
				newImageResource = R.drawable.blisterfront_violite;
			}
			else if (brand == Brand.CILIQUE) {
				newImageResource = R.drawable.blisterfront_cilique;
			}
		}

		// change image and visibility
		blisterFront.setImageResource(newImageResource);
		blisterLayout.setVisibility(newVisibility);
	}

	// button listeners
	public void onClick(View source) {
		ImageButton pillButton;
		// The button's label doubles as its state. "Take Pill" records today as TAKEN and any
		// other label sets it back to NORMAL, and the label then flips to match.
		if (source.getId() == R.id.TakePillButton){
			Button button = (Button) source;
			if(button.getText().equals("Take Pill")){
				coordinator.onTakePillButtonPressed(PillState.TAKEN);
				button.setText("Pill Taken");
			}else{
				coordinator.onTakePillButtonPressed(PillState.NORMAL);
				button.setText("Take Pill");
			}
		}
		else if (source.getId() == R.id.SettingsButton) {
			openOptionsMenu();
		}
		else if (source instanceof ImageButton) {
			pillButton = (ImageButton) source;
			int pillIndex = pillIndexForButton(pillButton);
			// The store decides the new state for the tapped pill. The redraw follows that state,
			// while the take-pill label follows today's record rather than the tapped pill.
			PillState pillState = HistoryStore.getInstance().recordPressOnPillIndex(pillIndex);
			updatePillDisplay(pillIndex, pillState);

			if(HistoryStore.getInstance().getRecordForDate(Helper.getTodayAtMidnight()).getState().equals(PillState.TAKEN))
				takePillButton.setText("Pill Taken");
			else
				takePillButton.setText("Take Pill");
		}
		else if (source instanceof ImageView) {
			flipBlisterPack();
		}
	}

	protected void deregisterSystemAlarm() {

		try {
			AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
			
			Intent alarmIntent = new Intent(this, AlarmReceiver.class);

			// The intents and request codes must match those in registerSystemAlarm for cancel to
			// find the pending alarms; ALARM_REQUEST_CODE and the next two codes are the first,
			// second and third reminder.
			PendingIntent first = PendingIntent.getBroadcast(this, ALARM_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent second = PendingIntent.getBroadcast(this, ALARM_REQUEST_CODE + 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent third = PendingIntent.getBroadcast(this, ALARM_REQUEST_CODE + 2, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			manager.cancel(first);
			manager.cancel(second);
			manager.cancel(third);
			
			NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
			// Also clears every notification this app has posted.
			notificationManager.cancelAll();
		}
		catch (Exception ex) {
			Log.e(TAG, "An error occurred trying to deregster a system alarm", ex);
		}
	}

	protected void registerSystemAlarm() {

		try {

			
			Boolean hasTakenPill = false;
			
			// Whether today's record is TAKEN decides which pill time Settings returns for the
			// next alarm.
			if (HistoryStore.getInstance().getRecordForDate(Helper.getTodayAtMidnight()).getState().equals(PillState.TAKEN))
				hasTakenPill = true;
			System.out.println("MMMMMMMMMMMMM hasTakenPill = " + hasTakenPill);

			Calendar nextAlarm = Settings.getInstance().getDateTimeOfNextPill(hasTakenPill);

			AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

			Intent alarmIntent = new Intent(this, AlarmReceiver.class);

			PendingIntent first = PendingIntent.getBroadcast(this, ALARM_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent second = PendingIntent.getBroadcast(this, ALARM_REQUEST_CODE + 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent third = PendingIntent.getBroadcast(this, ALARM_REQUEST_CODE + 2, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);


			int today = nextAlarm.get(Calendar.DAY_OF_MONTH);
			System.out.println("MMMMMMMMMMMMM today = " + today);
			// The first alarm fires at the next pill time itself.
			setMyAlarm(manager, nextAlarm.getTimeInMillis(), first);
			System.out.println("MMMMMMMMMMMMM nextAlarm.getTime() = " + nextAlarm.getTime());

			// repeat the reminder one and two hours later, if still on the same day
			nextAlarm.add(Calendar.HOUR, 1);
			// A follow-up reminder is set only if adding the hour stays on the same day of the
			// month. For a pill at 22:30 the 23:30 alarm is set, but the 00:30 one is skipped.
			if(today == nextAlarm.get(Calendar.DAY_OF_MONTH))
				setMyAlarm(manager, nextAlarm.getTimeInMillis(), second);
			
			
			// The second follow-up comes two hours after the pill time and passes the same
			// same-day check.
			nextAlarm.add(Calendar.HOUR, 1);
			if(today == nextAlarm.get(Calendar.DAY_OF_MONTH))
				setMyAlarm(manager, nextAlarm.getTimeInMillis(), third);
			
		}
		catch (Exception ex) {
			Log.e(TAG, "An error occurred trying to register a system alarm", ex);
		}
	}
	@SuppressLint("NewApi")
	private void setMyAlarm(AlarmManager manager, long time, PendingIntent pendingIntent) {
		
		// Picks the scheduling call by API level. From 23 it uses setAlarmClock on devices whose
		// manufacturer name passes the check and setExactAndAllowWhileIdle elsewhere; 21 and 22
		// use setExact, and older releases use set. The same pending intent serves as the alarm
		// clock's show intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Build.MANUFACTURER.toLowerCase().contains("samsung"))
				manager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, pendingIntent), pendingIntent);
			else
				manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		} 
	    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
	    	manager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	    else
	        manager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	    
	    
	 }
	
	// dashboard view stuff
	// timer panel ---------------------------------------------------------------------------------------
	public void hideTimerPanel() {
		timerPanel.setVisibility(View.INVISIBLE);
	}

	public void showTimerPanel() {
		// Reveals the panel only while unlocked, so Coordinator calls made while locked leave it
		// hidden.
		if (!isLocked) {
			timerPanel.setVisibility(View.VISIBLE);
		}
	}

	// period panel ---------------------------------------------------------------------------------------
	public void hidePeriodPanel() {
		periodPanel.setVisibility(View.INVISIBLE);
	}

	public void showPeriodPanel() {
		if (!isLocked) {
			periodPanel.setVisibility(View.VISIBLE);
		}
	}

	// reminder panel ---------------------------------------------------------------------------------------
	public void hideReminderPanel() {
		reminderPanel.setVisibility(View.INVISIBLE);
	}

	public void showReminderPanel() {
		if (!isLocked) {
			reminderPanel.setVisibility(View.VISIBLE);
		}
	}

	public void setPeriodStartLabelText(String text) {
		periodStartLabel.setText(text);
	}

	public void setCountdownLabelText(String text) {
		countdownLabel.setText(text);
	}

	public void setTimerLabelText(String text, boolean bolderText) {
		timerLabel.setText(text);
	}

	public void updatePillDisplay(int pillIndex, PillState pillState) {
		// Resolves the on-screen button through the pill index offset before choosing an image.
		ImageButton pillButton = buttonForPillIndex(pillIndex);

		int imageResource = -1;

		if (pillState == PillState.TAKEN) {
			// taken
			Random generator = new Random();
			// Seeding with pillIndex plus the day of year keeps a taken pill's image the same all
			// day but lets it change daily. Pill 3 on day 40 and pill 4 on day 39 share seed 43,
			// so they get the same image.
			generator.setSeed(pillIndex + Helper.getTodaysCalendar().get(Calendar.DAY_OF_YEAR)); // randomly exchange images per pill per day
			// nextInt(6) + 1 gives a value from 1 to 6, one per taken-pill image.
			int i = generator.nextInt(6) + 1;
			switch (i) {
				case 0:
				case 1:
					imageResource = R.drawable.takenpill1;
					break;
				case 2:
					imageResource = R.drawable.takenpill2;
					break;
				case 3:
					imageResource = R.drawable.takenpill3;
					break;
				case 4:
					imageResource = R.drawable.takenpill4;
					break;
				case 5:
					imageResource = R.drawable.takenpill5;
					break;
				case 6:
					imageResource = R.drawable.takenpill6;
					break;
			}
		}
		else {
			imageResource = -1;
		}

		// NORMAL pills use the brand's pill colour, with white as the default for brands not
		// listed.
		if (pillState == PillState.NORMAL) {

			// for the normal state, brandname specific pill colours

			Brand brand = Settings.getInstance().getBrand();

			if ((brand == Brand.OVREENA) || (brand == Brand.AZALIA)) {
				imageResource = R.drawable.whitepill;
			}
			else if (brand == Brand.VIOLITE) {
				imageResource = R.drawable.lightpinkpill;
			}
			else if (brand == Brand.CILIQUE) {
				imageResource = R.drawable.bluepill;
			}
			else {
				// white
				imageResource = R.drawable.whitepill;
			}
		}

		if (pillState == PillState.MISSED) {
			// missed
			imageResource = R.drawable.missedpill;
		}

		pillButton.setImageResource(imageResource);
	}

	public void refreshBlisterPills() {

		// Redraws every slot from the stored record for its index, from 0 to blisterCount - 1.
		for (int i = 0; i < Settings.getInstance().getBrand().blisterCount(); i++) {
			updatePillDisplay(i, HistoryStore.getInstance().getRecordForPillIndex(i).getState());
		}
	}

	private void showMissedPillForm()
	{

		// Shows a missed-pill warning. "Learn more" opens a second dialog that must be confirmed
		// before the browser is launched.
		final AlertDialog missedPillAlert = new AlertDialog.Builder(Dashboard.this).create();
		missedPillAlert.setTitle("Pill Reminder");
		missedPillAlert.setMessage("You have missed one or more of your pills and maybe at risk of pregnancy. Consult the patient information leaflet inside your packet of pills or a health care professional if you are unsure. The patient information leaflet can be obtained from www.medicines.ie");

		missedPillAlert.setButton("Learn more" , new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// This inner dialog shadows the outer variable, so its "No thanks" cancels only
				// the confirmation dialog.
				final AlertDialog missedPillAlert = new AlertDialog.Builder(Dashboard.this).create();
				missedPillAlert.setTitle("You are now leaving My OC IRL");
				String sMessage = "You are about to exit the Northwind Pharma app to visit an independent third party website which is not under the control of Northwind Pharma. " +
						"Northwind Pharma makes no warranties or representations of any kind as to the accuracy, completeness, reliability or usefulness of any information contained in third party sites " +
						"and shall have no liability for any loss or damage of any kind that may arise from your use of such content or information." +
						"\n\nInclusion of any third party link does not imply an endorsement or recommendation by Northwind Pharma Ltd." +
						"\n\nPlease click ok if you wish to continue to the third party website or click cancel if you wish to return to My OC IRL." +
						"\n\n\n\nIE/OCS/1116/0027c(1)a\nDOP: February 2019";
				missedPillAlert.setMessage(sMessage);


				missedPillAlert.setButton("OK", new DialogInterface.OnClickListener(){

					public void onClick(DialogInterface dialog, int which){
						// Opens the leaflet site in whichever app handles ACTION_VIEW.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.medicines.ie/")));
					}
				});

				missedPillAlert.setButton2("No thanks", new DialogInterface.OnClickListener(){

					public void onClick(DialogInterface dialog, int which) {
						missedPillAlert.cancel();
					}
				});
				missedPillAlert.show();
			}
		});

		missedPillAlert.setButton2("No thanks", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
				missedPillAlert.cancel();
			}
		});


		missedPillAlert.show();
	}

	@Override
	public void showDisclaimerForm() {

		Calendar calendar = Calendar.getInstance();

		AlertDialog disclaimerAlert = new AlertDialog.Builder(Dashboard.this).create();
		disclaimerAlert.setTitle("My OC");
		String sMessage = "This application (app) is provided for women who are using one of the Northwind Pharma Ltd/Bramblewood Plc range of oral contraceptives only. The app is designed to act as a support to your usual reminder mechanisms for taking your contraceptive medicine and should not be considered as your main or primary reminder. Use of the app is entirely at the risk of the user." +
				"\n\nIn addition neither Northwind Pharma Ltd nor Bramblewood Plc will be liable for any breakdowns or faults of the app or server, nor disruptions to your mobile network but will endeavour to make the app function as it is designed to." +
				"\n\nTo the fullest extent permitted by applicable law, this app is provided to you \"as is\" without any warranties of any kind. We would appreciate your feedback by writing to us at office@northwindpharma.example. With your support we will be able to update this application with additional features. Should you encounter any technical issues, please email us at apps@northwindpharma.example." +
				"\n\nCopyright (c) 2005 - "+calendar.get(Calendar.YEAR)+" Northwind Pharma Ltd" +
				"\n\n IE/OCS/1116/0027d(1) September 2020" +
				"\n\n Date of Preparation: September 2020";

		disclaimerAlert.setMessage(sMessage);

		// Only accepting with OK marks the disclaimer as seen, and the setting is saved at once.
		disclaimerAlert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Settings settings = Settings.getInstance();
				settings.setDisclaimerSeen(true);
				settings.saveSettings();
			}
		});

		disclaimerAlert.show();
	}

	public void showAlarmAlert() {
		AlertDialog alarmAlert = new AlertDialog.Builder(Dashboard.this).create();
		alarmAlert.setTitle("Pill Reminder");
		alarmAlert.setMessage("It's time to take your pill!");
		// "Taken" records today's pill through the Coordinator, the same path the take-pill button
		// uses; "Cancel" only closes the dialog.
		alarmAlert.setButton("Taken", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				coordinator.onTakePillButtonPressed(PillState.TAKEN);
			}
		});
		alarmAlert.setButton3("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Vibration and showing the dialog share one try block, so if vibrate throws, the dialog
		// is not shown and the error is dropped.
		try{
			vibrate();
			alarmAlert.show();
		}catch(Exception e){
			//unable to show alert
		}
	}

	public void showOverdueAlert(int daysOverdue) {

		final AlertDialog overdueAlert = new AlertDialog.Builder(Dashboard.this).create();
		overdueAlert.setTitle("My OC");
		// One overdue day gets the singular wording; any other count, including zero, is formatted
		// into the plural message.
		if (daysOverdue == 1) {
			overdueAlert.setMessage("There is a day in the past which is unmarked. How should it be marked?");
		}
		else {
			overdueAlert.setMessage(String.format("There are %d days in the past which are unmarked. How should they be marked?", daysOverdue));
		}

		overdueAlert.setButton("Taken", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both choices apply one state to every overdue pill and redraw the pack; choosing
				// Missed also opens the missed-pill warning.
				HistoryStore.getInstance().setPillStateForOverduePills(PillState.TAKEN);
				coordinator.refreshBlisterPills();
			}
		});
		overdueAlert.setButton2("Missed", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				HistoryStore.getInstance().setPillStateForOverduePills(PillState.MISSED);
				coordinator.refreshBlisterPills();
				showMissedPillForm();
			}
		});
		overdueAlert.show();
	}

	private void vibrate(){
			// A repeat index of -1 plays the pattern once.
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Start the vibration
			//for each long of the pattern array, the first long will be interpreted as the
			//time to wait before vibration begins, the second long the amount of time to vibrate, and so on... until the array ends or repeat occurs.
			vibrator.vibrate(VIBRATE_PATTERN, -1);
	}

	protected void showUnlockAlert() {

		final AlertDialog unlockAlert = new AlertDialog.Builder(Dashboard.this).create();
		unlockAlert.setTitle("Enter Passcode");

		// Kept in a field so the Enter handler can read its text when the button is pressed.
		passcodeEdit = new EditText(this, null);
		// Restricts input to digits.
		passcodeEdit.setKeyListener(new DigitsKeyListener());

		ViewGroup dialogLayout = new LinearLayout(this);
		dialogLayout.addView(passcodeEdit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		unlockAlert.setView(dialogLayout);

		unlockAlert.setButton("Enter", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A matching passcode clears the static lock and builds the dashboard. A wrong
				// code shows a toast and finishes the activity, as Cancel also does.
				if (passcodeEdit.getText().toString().equals(AppSettings.getInstance().getPasscode())) {
					isLocked = false;
					displayDashboard();
				}
				else {
					Toast.makeText(getApplicationContext(), "Invalid Passcode", Toast.LENGTH_SHORT).show();
					exitApplication();
				}
			}
		});

		unlockAlert.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				exitApplication();
			}
		});

		// Back cancels the dialog, and leaves as Cancel does.
		unlockAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				exitApplication();
			}
		});

		unlockAlert.show();
	}

	//creates the view that is displayed when the menu button is pressed
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		Intent intent;
		Bundle bundle;

		switch (menuItem.getItemId()) {
			case R.id.InformationItem:
				intent = new Intent(this, HTMLViewer.class);
				bundle = new Bundle();
				// Passes a bundled asset page and a screen title under the UrlKey and TitleKey
				// extras.
				bundle.putString("UrlKey", "file:///android_asset/html/moreinfo.html");
				bundle.putString("TitleKey", "More Information");
				intent.putExtras(bundle);
				// Started for result so that onActivityResult runs on return and sets
				// returningFromOurActivity; request code 0 is never checked.
				startActivityForResult(intent, 0);
				break;
			case R.id.InstructionsItem:
				intent = new Intent(this, HTMLViewer.class);
				bundle = new Bundle();
				bundle.putString("UrlKey", "file:///android_asset/html/instructions.html");
				bundle.putString("TitleKey", "Instructions for Use");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
				break;
			case R.id.HistoryItem:
				intent = new Intent(this, History.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.PreferencesItem:
				intent = new Intent(this, Preferences.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.DisclaimerItem:
				intent = new Intent(this, HTMLViewer.class);
				bundle = new Bundle();
				bundle.putString("UrlKey", "file:///android_asset/html/disclaimer.html");
				bundle.putString("TitleKey", "Disclaimer");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
				break;
		}
		// Returns true for every item, including ones the switch does not match.
		return true; 
	}

	protected Runnable periodicCheck = new Runnable() {
		@Override
		public void run() {
			// Each beat forwards to the Coordinator and then reposts itself DELAY_INTERVAL later,
			// keeping a steady five-second loop. While locked the pack is not shown, so the beat
			// waits for the unlock.
			if (!isLocked)
				coordinator.onHeartbeat();
			handler.postDelayed(this, DELAY_INTERVAL);
		}
	};
}
