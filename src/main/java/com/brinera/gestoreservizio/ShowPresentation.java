/*
 * Shows a dialog whose title and message come from the launching intent's extras, then finishes
 * the activity once that dialog is dismissed.
 */
package com.brinera.gestoreservizio;

import android.app.AlertDialog;
import android.os.Bundle;

public class ShowPresentation extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Keys a caller uses to put the dialog's title and body text into the intent.
     */
    public static String EXTRA_DIALOG_TITLE = "DIALOG_TITLE";
    public static String EXTRA_PRESENTATION_TEXT = "PRESENTATION_TEXT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getIntent().getStringExtra(EXTRA_DIALOG_TITLE));
        alertDialog.setMessage(getIntent().getStringExtra(EXTRA_PRESENTATION_TEXT));
        alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), null);
        // Tapping OK dismisses the dialog, and this listener then closes the activity.
        alertDialog.setOnDismissListener(dialog -> finish());
        alertDialog.show();
    }
}
