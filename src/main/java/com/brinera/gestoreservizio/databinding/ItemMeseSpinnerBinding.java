/*
 * Exposes a divider View and a CheckedTextView from an item layout as public final fields; the
 * constructor forwards the binding component, root and local field count to ViewDataBinding and
 * stores both views.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemMeseSpinnerBinding extends ViewDataBinding {
    @NonNull
    public final View divider;
    @NonNull
    public final CheckedTextView checkedText;

    protected ItemMeseSpinnerBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        View divider, CheckedTextView checkedText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.checkedText = checkedText;
    }
}
