/*
 * Declares the four views of a row layout: the title, subtitle and value text views and a
 * TouchLayout container. The constructor hands the binding component, root and local field count
 * to ViewDataBinding and stores each view in a public final field.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brinera.ui.TouchLayout;

public abstract class DialogEditColrowBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView value;
    @NonNull
    public final TouchLayout container;

    protected DialogEditColrowBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        TextView title, TextView subtitle, TextView value, TouchLayout container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
        this.container = container;
    }
}
