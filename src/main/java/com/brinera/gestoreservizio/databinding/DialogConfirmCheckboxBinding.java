package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The "don't ask again" box of a confirmation dialog, set once by the subclass from slot 1.
 */
public abstract class DialogConfirmCheckboxBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox rememberCheckBox;

    protected DialogConfirmCheckboxBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        CheckBox rememberCheckBox
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rememberCheckBox = rememberCheckBox;
    }
}
