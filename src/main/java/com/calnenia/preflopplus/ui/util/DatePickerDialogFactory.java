/*
 * Builds date picker dialogs, either from a year, a zero-based month and a day or from a Joda
 * DateTime. For a DateTime, the second overload converts the one-based month before delegating to
 * the first.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.DatePickerDialog;
import android.content.Context;

import org.joda.time.DateTime;

/**
 * Creates DatePickerDialog instances.
 *
 */
public class DatePickerDialogFactory {

	public static DatePickerDialog newInstance(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		return new DatePickerDialog(context, callBack, year, monthOfYear, dayOfMonth);
	}

	// DatePickerDialog months are zero-based, Joda months are one-based
	public static DatePickerDialog newInstance(Context context, DatePickerDialog.OnDateSetListener callBack, DateTime dateTime) {
		// For example, March is 3 in Joda and is passed on as 2.
		return newInstance(context, callBack, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
	}
	
}
