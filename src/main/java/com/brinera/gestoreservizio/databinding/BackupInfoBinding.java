package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * One backup's info: a title, the device it came from and its date. The default and the w500dp
 * layouts hold the same views.
 */
public abstract class BackupInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView infoTitle;
    @NonNull
    public final TextView infoDevice;
    @NonNull
    public final TextView infoDate;

    protected BackupInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        TextView infoTitle, TextView infoDevice, TextView infoDate
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.infoTitle = infoTitle;
        this.infoDevice = infoDevice;
        this.infoDate = infoDate;
    }
}
