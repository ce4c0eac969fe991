/*
 * Edits a date in a dialog and stores it as a string. When the dialog view is built, a DatePicker
 * is created and set from the persisted value. When the dialog closes with a positive result, the
 * picker's date is formatted by convertToPersistedString and stored if the change listener accepts
 * it. The picker field links the two callbacks, so onDialogClosed relies on onCreateDialogView
 * having run first.
 */
package android.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

/**
 * A preference that picks a date in a dialog and persists it as "yyyy-MM-dd".
 */
public class DatePickerPreference extends DialogPreference {

    protected DatePicker picker = null;

    public DatePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The month counts from 0, as Calendar.MONTH gives it.
     */
    public static String convertToPersistedString(int year, int month, int day) {
        // Adds 1 to turn the 0-based month into a 1-based one, so month 0 is written as "01". Zero
        // padding to four and two digits keeps the strings sorting in date order.
        return String.format("%04d-%02d-%02d", year, month + 1, day);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new DatePicker(getContext());
        String value = getPersistedString(null);
        if (value != null) {
            String[] parts = value.split("-");
            // Splits into year, month and day and subtracts 1 from the month to undo
            // convertToPersistedString. With nothing persisted, the picker keeps its own initial
            // date.
            picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        }
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String value = convertToPersistedString(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            if (callChangeListener(value)) persistString(value);
        }
    }
}
