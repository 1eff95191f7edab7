/*
 * Exposes a layout's single TextView as a public final field; the constructor forwards the binding
 * component, root and local field count to ViewDataBinding and stores the view.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemSimpleBinding extends ViewDataBinding {
    @NonNull
    public final TextView text;

    protected ItemSimpleBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        TextView text
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.text = text;
    }
}
