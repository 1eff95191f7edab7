/*
 * Static helpers for common dialogs, grouped in nested classes. The yes/no confirmations all go
 * through showConfirm, which builds an AlertDialog, shows it and runs the Runnable for the button
 * pressed. ConfirmCheckbox shows a message with an optional checkbox and reports the button
 * together with the box's state through OnClickCheckedListener. DatePicker and TimePicker wrap the
 * Material pickers: each takes a FragmentManager to show in, converts between local Calendar
 * values and the picker's values, and calls its callback interface only when the positive button
 * is pressed.
 */
package com.brinera.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import com.brinera.gestoreservizio.R;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Shared dialogs: confirmations, a confirmation with a checkbox, date and time pickers.
 */
public abstract class Dialogs {

    public static abstract class Confirm {

        /**
         * Same as confirm, but the message is a string resource resolved through the activity: no
         * negative callback and no warning icon.
         */
        public static AlertDialog.Builder confirmWithResId(final Activity activity, final Runnable onPositive, final int messageResId) {
            return confirm(activity, onPositive, activity.getString(messageResId));
        }

        /**
         * Returns null without showing anything when the activity is finishing, so callers must
         * allow a null result. Otherwise the dialog is already shown, and the builder it was
         * created from is returned.
         */
        public static AlertDialog.Builder showConfirm(final Activity activity, final Runnable onPositive, final Runnable onNegative, String message, boolean isWarning) {

            if (activity.isFinishing()) return null;

            // One listener serves both buttons and tells them apart by which. A null Runnable
            // makes its button only close the dialog.
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (onPositive != null) {
                            onPositive.run();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        if (onNegative != null) {
                            onNegative.run();
                        }
                        break;
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setTitle(R.string.areyousure)
                    .setPositiveButton(R.string.yes, dialogClickListener)
                    .setNegativeButton(R.string.no, dialogClickListener);
            if (isWarning) {
                Drawable d = activity.getResources().getDrawable(R.drawable.ic_warning);
                builder.setIcon(d);
            }

            Dialog dialog = builder.create();
            // Neither a touch outside nor the back key closes the dialog, so it ends only through
            // yes or no.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            dialog.show();

            return builder;
        }

        public static AlertDialog.Builder confirm(final Activity activity, final Runnable onPositive, String message) {
            return showConfirm(activity, onPositive, null, message, false);
        }

        /**
         * The only variant that shows the warning icon and takes a callback for the no button.
         */
        public abstract static class WithWarning {

            public static AlertDialog.Builder confirm(final Activity activity, final Runnable onPositive, final Runnable onNegative, int messageResId) {
                return showConfirm(activity, onPositive, onNegative, activity.getString(messageResId), true);
            }
        }

    }

    public static abstract class ConfirmCheckbox {

        /**
         * Same as showWithOptions with dismissOnExit false, so the activity stays open after the
         * dialog.
         */
        public static void show(final Activity activity, String title, String text, String checkBoxText, final String positiveButtonText, final String negativeButtonText, final OnClickCheckedListener onClickListener) {
            showWithOptions(activity, title, text, checkBoxText, positiveButtonText, negativeButtonText, false, onClickListener);
        }

        public static void showWithOptions(final Activity activity, String title, String text, String checkBoxText, final String positiveButtonText, final String negativeButtonText, boolean dismissOnExit, final OnClickCheckedListener onClickListener) {

            // The checkbox is read from the dialog at click time, so the listener gets its state
            // as it was when the button was pressed. onClickListener must not be null, because it
            // is called on every button click.
            AlertDialog.OnClickListener bridgeOnClickListener = (dialog, which) -> {
                boolean checked = ((CheckBox) ((AlertDialog) dialog).findViewById(R.id.check1)).isChecked();
                onClickListener.onClick(dialog, which, checked);
            };

            View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_checkbox, null);

            CheckBox checkBox = layout.findViewById(R.id.check1);
            checkBox.setText(checkBoxText);
            // A null checkBoxText hides the box, but the listener still receives its checked
            // state.
            checkBox.setVisibility(checkBoxText != null ? View.VISIBLE : View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(text)
                    .setTitle(title)
                    .setView(layout);
            // A null button text leaves that button out of the dialog.
            if (positiveButtonText != null)
                builder.setPositiveButton(positiveButtonText, bridgeOnClickListener);
            if (negativeButtonText != null)
                builder.setNegativeButton(negativeButtonText, bridgeOnClickListener);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // With dismissOnExit, any dismissal, including the one that follows a button click,
            // also finishes the activity.
            if (dismissOnExit) {
                dialog.setOnDismissListener(dialog1 -> activity.finish());
            }
            dialog.show();
        }
    }

    public static abstract class DatePicker {

        public static void show(final FragmentManager frag, MaterialPickerOnPositiveDate callback) {
            // Preselects today's date.
            showForCalendar(frag, Calendar.getInstance(), callback);
        }

        /**
         * Preselects the calendar's local day: MaterialDatePicker reads its selection, and returns
         * the chosen day, as UTC midnight, so the local offset is added here.
         */
        public static void showForCalendar(final FragmentManager frag, Calendar calendar, MaterialPickerOnPositiveDate callback) {
            final MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
            final MaterialDatePicker<Long> picker = builder
                    .setSelection(calendar.getTimeInMillis() + TimeZone.getDefault().getOffset(calendar.getTimeInMillis()))
                    .build();

            picker.addOnPositiveButtonClickListener(selection -> {
                // Get the offset from our timezone and UTC.
                Calendar date = Calendar.getInstance();
                // For example, in a UTC+2 zone the picker returns midnight UTC of the chosen day;
                // subtracting 7,200,000 ms gives midnight local time of that same day. The offset
                // is taken at that instant, so daylight saving on that date is included.
                date.setTimeInMillis(selection - TimeZone.getDefault().getOffset(selection));
                callback.onDateSelected(date);
            });
            // The picker is added as a fragment under the tag "date", as the time picker is under
            // "time".
            picker.show(frag, "date");
        }

        /**
         * Receives a Calendar set to the start of the chosen day in the default time zone.
         */
        public interface MaterialPickerOnPositiveDate {

            void onDateSelected(Calendar calendar);
        }

    }

    public static abstract class TimePicker {

        public static void show(Context context, final FragmentManager frag, Calendar calendar, final MaterialPickerOnPositiveTime callback) {

            MaterialTimePicker.Builder builder =
                    new MaterialTimePicker.Builder();
            // Follows the device's 12/24-hour setting.
            if (DateFormat.is24HourFormat(context)) {
                builder.setTimeFormat(TimeFormat.CLOCK_24H);
            } else {
                builder.setTimeFormat(TimeFormat.CLOCK_12H);
            }
            // The clock dial opens on the hour and minute of the given calendar.
            builder.setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                    .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                    .setMinute(calendar.get(Calendar.MINUTE));

            final MaterialTimePicker picker = builder.build();

            picker.addOnPositiveButtonClickListener(v -> {
                // The result is built on the current moment, so only hour and minute come from the
                // picker, and the date, seconds and milliseconds are those of now. Picking 14:30
                // at 09:12:45 gives today at 14:30:45. The given calendar's date is not carried
                // over.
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

    /**
     * which is the DialogInterface button constant that was pressed, and checked is the checkbox
     * state at that moment.
     */
    public interface OnClickCheckedListener {
        void onClick(DialogInterface dialog, int which, boolean checked);
    }
}
