package com.brinera.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.brinera.gestoreservizio.R;

/**
 * Dialog with a message, an optional checkbox and optional buttons. Every button click reports
 * whether the box is checked.
 */
public abstract class Dialogs$ConfirmCheckbox {

    public static void show(final Activity activity, String title, String text, String checkBoxText, final String positiveButtonText, final String negativeButtonText, final Dialogs$OnClickCheckedListener onClickListener) {
        showWithOptions(activity, title, text, checkBoxText, positiveButtonText, negativeButtonText, false, onClickListener);
    }

    public static void showWithOptions(final Activity activity, String title, String text, String checkBoxText, final String positiveButtonText, final String negativeButtonText, boolean dismissOnExit, final Dialogs$OnClickCheckedListener onClickListener) {

        AlertDialog.OnClickListener bridgeOnClickListener = (dialog, which) -> {
            // The checkbox is read from the shown dialog at click time, so the listener gets its
            // current state.
            boolean checked = ((CheckBox) ((AlertDialog) dialog).findViewById(R.id.check1)).isChecked();
            onClickListener.onClick(dialog, which, checked);
        };

        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_checkbox, null);

        CheckBox checkBox = layout.findViewById(R.id.check1);
        checkBox.setText(checkBoxText);
        // A null checkBoxText hides the checkbox.
        checkBox.setVisibility(checkBoxText != null ? View.VISIBLE : View.GONE);

        AlertDialog.Builder m_Builder = new AlertDialog.Builder(activity)
                .setMessage(text)
                .setTitle(title)
                .setView(layout);
        // A null button text leaves that button out. With both null, the dialog has no button and
        // cannot be closed with back or by tapping outside.
        if (positiveButtonText != null)
            m_Builder.setPositiveButton(positiveButtonText, bridgeOnClickListener);
        if (negativeButtonText != null)
            m_Builder.setNegativeButton(negativeButtonText, bridgeOnClickListener);
        Dialog dialog = m_Builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Finishes the activity on any dismissal, including after a button click.
        if (dismissOnExit) {
            dialog.setOnDismissListener(dialog1 -> activity.finish());
        }
        dialog.show();
    }
}
