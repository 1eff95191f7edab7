package com.brinera.ui;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import java.util.Calendar;

public abstract class Dialogs$TimePicker {

    /**
     * Opens in clock input mode, preset to the calendar's hour and minute.
     */
    public static void show(Context context, final FragmentManager frag, Calendar calendar, final MaterialPickerOnPositiveTime callback) {

        MaterialTimePicker.Builder builder =
                new MaterialTimePicker.Builder();
        // Follows the device's 12/24-hour setting.
        if (DateFormat.is24HourFormat(context)) {
            builder.setTimeFormat(TimeFormat.CLOCK_24H);
        } else {
            builder.setTimeFormat(TimeFormat.CLOCK_12H);
        }
        builder.setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                .setMinute(calendar.get(Calendar.MINUTE));

        final MaterialTimePicker picker = builder.build();

        picker.addOnPositiveButtonClickListener(v -> {
            // The result is today with the chosen hour and minute. Seconds and milliseconds stay
            // at their current values, and the date of the passed calendar is not kept.
            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, picker.getHour());
            now.set(Calendar.MINUTE, picker.getMinute());
            callback.onTimeSelected(now);

        });
        picker.show(frag, "time");
    }

    public interface MaterialPickerOnPositiveTime {

        void onTimeSelected(Calendar calendar);
    }

}
