/*
 * Builds a TimePickerDialog that always uses the 12-hour view, even though hour24 is passed in
 * 0–23 form.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.TimePickerDialog;
import android.content.Context;

public class TimePickerDialogFactory {

    public static TimePickerDialog newInstance(Context context, TimePickerDialog.OnTimeSetListener onTimeSetListener, int hour24, int minute) {
        boolean is24HourView = false;
        return new TimePickerDialog(context, onTimeSetListener, hour24, minute, is24HourView);
    }

}
