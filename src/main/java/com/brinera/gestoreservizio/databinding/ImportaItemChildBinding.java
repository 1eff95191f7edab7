/*
 * Exposes the CheckBox, title and subtitle TextViews of a list item layout as public final fields;
 * the constructor hands the binding component, root and local field count to ViewDataBinding and
 * stores the three views in the order given.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImportaItemChildBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;

    protected ImportaItemChildBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        CheckBox checkBox, TextView title, TextView subtitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.title = title;
        this.subtitle = subtitle;
    }
}
