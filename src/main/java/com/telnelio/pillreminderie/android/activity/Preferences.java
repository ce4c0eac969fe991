package com.telnelio.pillreminderie.android.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.telnelio.pillreminderie.android.R;

/**
 * Edits the preferences that AppSettings loads when the dashboard comes back.
 */
public class Preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
