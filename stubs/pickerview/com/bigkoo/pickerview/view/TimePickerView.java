// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): the time picker, a date
// dialog followed by a time dialog when hours or minutes are asked for.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** Starts at the current date and time; seconds, and hours or minutes not asked for, are 0. */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean hours;
    private final boolean minutes;
    private final Integer cancelColor;
    private final Integer submitColor;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
                          Integer cancelColor, Integer submitColor) {
        this.context = context;
        this.listener = listener;
        // Only the hour and minute flags are read: the date dialog always asks for year, month and
        // day, and seconds are never asked for, whereas the library shows one wheel per true flag.
        this.hours = type.length > 3 && type[3];
        this.minutes = type.length > 4 && type[4];
        this.cancelColor = cancelColor;
        this.submitColor = submitColor;
    }

    public void show() {
        final Calendar now = Calendar.getInstance();
        DatePickerDialog date = new DatePickerDialog(context, (dateView, year, month, day) -> {
            final Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, day);
            if (!hours && !minutes) {
                listener.onTimeSelect(picked.getTime(), dateView);
                return;
            }
            TimePickerDialog time = new TimePickerDialog(context, (timeView, hour, minute) -> {
                picked.set(Calendar.HOUR_OF_DAY, hours ? hour : 0);
                picked.set(Calendar.MINUTE, minutes ? minute : 0);
                listener.onTimeSelect(picked.getTime(), timeView);
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
            time.show();
            colour(time);
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        date.show();
        colour(date);
    }

    private void colour(AlertDialog dialog) {
        if (submitColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        }
        if (cancelColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        }
    }
}
