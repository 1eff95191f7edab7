/*
 * Declares the backup screen's binding: the six included layouts appear as their own binding
 * objects, and the account, status and sign-in/out views appear as plain views. A concrete
 * subclass resolves them from the inflated tree and hands them to the constructor. All fields are
 * final, so each reference is fixed for the binding's life.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Backup screen: the signed-in account, sign-in and sign-out, a status line, the local and
 * online backup info (included backup_info) and the backup, restore and delete buttons
 * (included loading_button).
 */
public abstract class BackupBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayoutBinding appBar;
    @NonNull
    public final BackupInfoBinding localInfo;
    @NonNull
    public final BackupInfoBinding onlineInfo;
    @NonNull
    public final LoadingButtonBinding backupButton;
    @NonNull
    public final LoadingButtonBinding restoreButton;
    @NonNull
    public final LoadingButtonBinding deleteButton;
    @NonNull
    public final TextView accountText;
    @NonNull
    public final Button signInButton;
    @NonNull
    public final Button signOutButton;
    @NonNull
    public final TextView statusText;

    /**
     * Arguments arrive in field order; the two BackupInfoBinding arguments differ only by
     * position, so swapping localInfo and onlineInfo here would swap the screen's local and online
     * panels without any error.
     */
    protected BackupBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        AppBarLayoutBinding appBar, BackupInfoBinding localInfo, BackupInfoBinding onlineInfo,
        LoadingButtonBinding backupButton, LoadingButtonBinding restoreButton,
        LoadingButtonBinding deleteButton, TextView accountText, Button signInButton,
        Button signOutButton, TextView statusText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.localInfo = localInfo;
        this.onlineInfo = onlineInfo;
        this.backupButton = backupButton;
        this.restoreButton = restoreButton;
        this.deleteButton = deleteButton;
        this.accountText = accountText;
        this.signInButton = signInButton;
        this.signOutButton = signOutButton;
        this.statusText = statusText;
    }
}
