/*
 * Exposes the single EditText of a dialog layout; the constructor passes the binding component,
 * root and local field count to ViewDataBinding and keeps the EditText in a final field.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogEdittextBinding extends ViewDataBinding {
    @NonNull
    public final EditText editText;

    protected DialogEdittextBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        EditText editText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
    }
}
