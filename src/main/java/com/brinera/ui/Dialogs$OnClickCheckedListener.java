package com.brinera.ui;

import android.content.DialogInterface;

/**
 * Dialog click callback that also carries the checkbox state at click time.
 */
public interface
Dialogs$OnClickCheckedListener {
    void onClick(DialogInterface dialog, int which, boolean checked);
}
