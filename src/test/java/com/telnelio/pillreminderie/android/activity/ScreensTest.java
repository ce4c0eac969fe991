/*
 * Robolectric tests for the secondary screens: the HTML viewer, the history list and the
 * Preferences screen. Each test starts from newProcess and builds the activity with
 * Robolectric.buildActivity. The history test seeds the store directly, and the preferences test
 * edits settings through the screen's own dialogs and then reloads AppSettings to check that the
 * values it reads match what was written.
 */
package com.telnelio.pillreminderie.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.TimePicker;

import com.telnelio.pillreminderie.android.AppHistoryStore;
import com.telnelio.pillreminderie.android.AppSettings;
import com.telnelio.pillreminderie.common.Brand;
import com.telnelio.pillreminderie.common.PillState;
import com.telnelio.pillreminderie.common.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import static com.telnelio.pillreminderie.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	@Test
	public void htmlViewerShowsTheNamedPageUnderItsTitle() throws Exception {
		// Each page the dashboard menu links to must exist as a non-empty asset.
		for (String page : new String[] { "moreinfo", "instructions", "disclaimer" }) {
			try (InputStream in = context().getAssets().open("html/" + page + ".html")) {
				assertTrue(in.available() > 0);
			}
		}
		Intent intent = new Intent(context(), HTMLViewer.class)
				.putExtra("UrlKey", "file:///android_asset/html/instructions.html")
				.putExtra("TitleKey", "Instructions for Use");
		HTMLViewer viewer = Robolectric.buildActivity(HTMLViewer.class, intent).setup().get();
		// The title extra becomes the activity title, and the URL extra is loaded into the WebView
		// that is the content view's first child.
		assertEquals("Instructions for Use", viewer.getTitle());
		WebView page = (WebView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/html/instructions.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void historyListsTheStoredRecordsNewestFirst() {
		AppHistoryStore store = AppHistoryStore.getInstance();
		store.setContext(context());
		// Records are saved out of date order so that the newest-first ordering comes from the
		// History screen, not from insertion order.
		store.setPillStateForDate(day(-2), PillState.TAKEN);
		store.setPillStateForDate(day(0), PillState.NORMAL);
		store.setPillStateForDate(day(-1), PillState.MISSED);
		store.saveRecords();

		ListAdapter lines = Robolectric.buildActivity(History.class).setup().get().getListAdapter();
		SimpleDateFormat format = new SimpleDateFormat("EEE d MMM yyyy");
		// Row i is i days back, so the states are listed in the order today, yesterday, two days
		// back.
		String[] states = { "not marked", "missed", "taken" };
		assertEquals(3, lines.getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(format.format(day(-i).getTime()) + ": " + states[i], lines.getItem(i));
		}
	}

	/**
	 * Depth-first search that returns the first view, the root included, that is an instance of
	 * type, or null when none is found.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Clicking the preference opens its dialog, which is then returned so a test can edit it and
	 * press a button.
	 */
	private static AlertDialog openDialog(Preferences screen, String key) {
		DialogPreference preference = (DialogPreference) screen.findPreference(key);
		preference.performClick(screen.getPreferenceScreen());
		return (AlertDialog) preference.getDialog();
	}

	@Test
	public void preferencesStoreWhatAppSettingsLoads() {
		Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
		// The screen holds five preferences, and the brand list values are the strings "0" to "5".
		assertEquals(5, screen.getPreferenceScreen().getPreferenceCount());
		ListPreference brands = (ListPreference) screen.findPreference(AppSettings.KEY_BRAND_LIST_PREFERENCE);
		assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5"), Arrays.asList(brands.getEntryValues()));
		// Entries are indexed by the brand's int value, which ties the list to the Brand enum.
		assertEquals("Violite", brands.getEntries()[Brand.VIOLITE.toInt()]);
		brands.setValue("4");

		AlertDialog dialog = openDialog(screen, AppSettings.KEY_START_DATE_PREFERENCE);
		// DatePicker months are zero-based, so month 0 is stored as 01.
		find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(2026, 0, 5);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		dialog = openDialog(screen, AppSettings.KEY_REMINDER_TIME_PREFERENCE);
		TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
		// The stored time has no zero padding on the hour but two digits for the minute.
		time.setCurrentHour(7);
		time.setCurrentMinute(5);
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		assertEquals("2026-01-05", PreferenceManager.getDefaultSharedPreferences(context()).getString(AppSettings.KEY_START_DATE_PREFERENCE, null));
		assertEquals("7:05", PreferenceManager.getDefaultSharedPreferences(context()).getString(AppSettings.KEY_REMINDER_TIME_PREFERENCE, null));
		AppSettings settings = (AppSettings) AppSettings.getInstance();
		settings.setContext(context());
		settings.loadSettings();
		assertEquals(Brand.VIOLITE, settings.getBrand());
		// The weekday index the settings derive from the chosen start date is 0.
		assertEquals(0, settings.getDayIndexOfFirstPill());
		assertEquals(7, Settings.getInstance().getAlarmHour());
		assertEquals(5, Settings.getInstance().getAlarmMinute());
	}
}
