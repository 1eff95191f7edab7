package com.brinera.ui;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.Calendar;
import java.util.TimeZone;

public abstract class Dialogs$DatePicker {

    public static void show(final FragmentManager frag, MaterialPickerOnPositiveDate callback) {
        showForCalendar(frag, Calendar.getInstance(), callback);
    }

    /**
     * Preselects the calendar's instant. MaterialDatePicker returns the chosen day as UTC
     * midnight.
     */
    public static void showForCalendar(final FragmentManager frag, Calendar calendar, MaterialPickerOnPositiveDate callback) {
        final MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        final MaterialDatePicker<Long> picker = builder
                .setSelection(calendar.getTimeInMillis())
                .build();

        picker.addOnPositiveButtonClickListener(selection -> {
            // Get the offset from our timezone and UTC.
            Calendar now = Calendar.getInstance();
            // Subtracting the local offset turns UTC midnight into local midnight. At UTC+2, 00:00
            // UTC becomes 22:00 UTC of the previous day, which is 00:00 local.
            now.setTimeInMillis(selection - TimeZone.getDefault().getOffset(selection));
            callback.onDateSelected(now);
        });
        picker.show(frag, "date");
    }

    public interface MaterialPickerOnPositiveDate {

        void onDateSelected(Calendar calendar);
    }

}
