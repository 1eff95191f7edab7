/*
 * Holds the remember checkbox of a confirmation dialog layout; a subclass maps the inflated views
 * and passes that checkbox to the constructor.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.ViewDataBinding;

public abstract class DialogConfirmRememberBinding extends ViewDataBinding {
    public final CheckBox rememberCheckBox;

    protected DialogConfirmRememberBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox rememberCheckBox) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rememberCheckBox = rememberCheckBox;
    }
}
