/*
 * Edits a time of day in a 24-hour TimePicker dialog. The picker starts from the persisted
 * "hour:minute" string, or from DEFAULT_TIME when nothing is stored. A positive close writes the
 * picked time back in the same form if the change listener accepts it.
 */
package android.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * A preference that picks a time of day in a dialog and persists it as "hour:minute".
 */
public class TimePickerPreference extends DialogPreference {

    protected static final String DEFAULT_TIME = "21:00";

    protected TimePicker picker = null;

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        String[] time = getPersistedString(DEFAULT_TIME).split(":");
        picker.setCurrentHour(Integer.valueOf(time[0]));
        picker.setCurrentMinute(Integer.valueOf(time[1]));
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Only the minute is padded, so hour 8 and minute 5 give "8:05", which the split on
            // ":" in onCreateDialogView reads back.
            String value = String.format("%d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
            if (callChangeListener(value)) persistString(value);
        }
    }
}
