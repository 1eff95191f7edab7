package com.brinera.gestoreservizio.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * No code reads this layout's views, so the binding holds only its root.
 */
public abstract class DialogColorPickerBinding extends ViewDataBinding {

    protected DialogColorPickerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
