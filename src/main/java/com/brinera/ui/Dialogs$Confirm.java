package com.brinera.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;

import com.brinera.gestoreservizio.R;

/**
 * Static helpers for a yes/no confirmation that cannot be dismissed with back or by tapping
 * outside.
 */
public abstract class Dialogs$Confirm {

    public static AlertDialog.Builder confirmWithResId(final Activity activity, final Runnable onPositive, final int messageResId) {
        return confirm(activity, onPositive, activity.getString(messageResId));
    }

    public static AlertDialog.Builder showConfirm(final Activity activity, final Runnable onPositive, final Runnable onNegative, String message, boolean isWarning) {

        // Returns null without showing anything when the activity is finishing, so callers must
        // handle null.
        if (activity.isFinishing()) return null;

        // A null runnable means that button only closes the dialog.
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
            // The warning icon is added only when isWarning is true.
            Drawable d = activity.getResources().getDrawable(R.drawable.ic_warning);
            builder.setIcon(d);
        }

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();

        // Returns the builder rather than the dialog already shown. Calling show on it again would
        // open a second dialog.
        return builder;
    }

    public static AlertDialog.Builder confirm(final Activity activity, final Runnable onPositive, String message) {
        return showConfirm(activity, onPositive, null, message, false);
    }

    public abstract static class WithWarning {

        /**
         * Same confirmation with a warning icon and a negative action, with the message taken from
         * a resource id.
         */
        public static AlertDialog.Builder confirm(final Activity activity, final Runnable onPositive, final Runnable onNegative, int messageResId) {
            return showConfirm(activity, onPositive, onNegative, activity.getString(messageResId), true);
        }
    }

}
