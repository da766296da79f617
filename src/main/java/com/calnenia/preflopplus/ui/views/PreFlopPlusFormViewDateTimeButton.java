/*
 * Shows a date and a time as two tappable labels, and edits the stored DateTime through picker
 * dialogs. Each constructor sets date to the current moment before calling initView, because
 * initView ends by rendering it. Tapping the time container opens a time picker seeded with the
 * current hour and minute. Tapping the date container opens a date picker built from the stored
 * value. Each picker callback builds a new DateTime with the chosen fields and passes it to
 * setDateTime, which stores it and renders it again.
 */
package com.calnenia.preflopplus.ui.views;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.DatePickerDialogFactory;
import com.calnenia.preflopplus.ui.util.TimePickerDialogFactory;
import com.calnenia.preflopplus.util.PreflopFormatter;

import org.joda.time.DateTime;

public class PreFlopPlusFormViewDateTimeButton extends LinearLayout {

    /**
     * renderDateTime reads this field, so setDateTime needs a non-null value.
     */
    private DateTime date;
    private TextView form_view_date_time_button_date;
    private TextView form_view_date_time_button_time;

    public PreFlopPlusFormViewDateTimeButton(Context context) {
        super(context);
        this.date = new DateTime();
        initView();
    }

    public PreFlopPlusFormViewDateTimeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.date = new DateTime();
        initView();
    }

    /**
     * Used both by callers and by the picker callbacks, and the labels update straight away.
     */
    public void setDateTime(DateTime date) {
        this.date = date;
        renderDateTime();
    }

    private void renderDateTime() {
        // Both labels are formatted from the same java.util.Date taken from the stored value.
        form_view_date_time_button_time.setText(PreflopFormatter.formatForTime(this.date.toDate()));
        form_view_date_time_button_date.setText(PreflopFormatter.formatForDate(this.date.toDate()));
    }

    public DateTime getDate() {
        return date;
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.widget_layout_form_view_date_time_button, (ViewGroup) this);

        view.findViewById(R.id.form_view_date_time_button_time_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minutes) {
                        // DateTime is immutable, so the with methods return new instances and the
                        // result is assigned back to date. Seconds and milliseconds of the old
                        // value stay: for example, 10:30:45 set to 14:05 gives 14:05:45.
                        DateTime dt = new DateTime(date);
                        date = dt.withHourOfDay(hour).withMinuteOfHour(minutes);
                        // date has already been replaced, so this call stores it again and renders
                        // both labels.
                        setDateTime(date);
                    }
                };

                TimePickerDialog picker = TimePickerDialogFactory.newInstance(getContext(), listener, date.getHourOfDay(), date.getMinuteOfHour());
                picker.show();
            }
        });
        view.findViewById(R.id.form_view_date_time_button_date_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The time of day stays the same; only the year, month and day change.
                        DateTime dt = new DateTime(date);
                        // the picker reports months zero-based, Joda expects 1-12
                        date = dt.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
                        setDateTime(date);
                    }
                };
                // The date factory receives the whole DateTime, whereas the time picker is given
                // the hour and minute separately.
                DatePickerDialog picker = DatePickerDialogFactory.newInstance(getContext(), listener, date);
                picker.show();
            }
        });

        // Both labels are looked up before renderDateTime, which writes to them.
        form_view_date_time_button_time = view.findViewById(R.id.form_view_date_time_button_time);
        form_view_date_time_button_date = view.findViewById(R.id.form_view_date_time_button_date);

        renderDateTime();
    }

}
