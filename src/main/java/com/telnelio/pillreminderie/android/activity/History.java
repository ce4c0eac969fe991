/*
 * Lists the stored records with the newest day first. It points the shared AppHistoryStore at the
 * application and reloads it. It then copies and sorts the records, and turns each one into a line
 * holding the formatted day and its state title.
 */
package com.telnelio.pillreminderie.android.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.telnelio.pillreminderie.android.AppHistoryStore;
import com.telnelio.pillreminderie.common.HistoryRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the stored pill records, newest first.
 */
public class History extends ListActivity {

	/**
	 * Indexed by PillState's ordinal: NORMAL, TAKEN, MISSED.
	 */
	protected static final String[] STATE_TITLES = new String[] { "not marked", "taken", "missed" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppHistoryStore store = AppHistoryStore.getInstance();
		store.setContext(getApplication());
		store.loadRecords();

		// getRecords returns a Collection rather than a List, and Collections.sort needs a List,
		// so the records are copied first.
		List<HistoryRecord> records = new ArrayList<HistoryRecord>(store.getRecords());
		Collections.sort(records, new Comparator<HistoryRecord>() {
			public int compare(HistoryRecord a, HistoryRecord b) {
				// Comparing b to a, rather than a to b, gives descending order by day.
				return b.getDay().compareTo(a.getDay());
			}
		});

		SimpleDateFormat format = new SimpleDateFormat("EEE d MMM yyyy");
		List<String> lines = new ArrayList<String>();
		for (HistoryRecord record : records) {
			// The ordinal indexes STATE_TITLES, so that array must keep PillState's declaration
			// order.
			lines.add(format.format(record.getDay().getTime()) + ": " + STATE_TITLES[record.getState().ordinal()]);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}
}
