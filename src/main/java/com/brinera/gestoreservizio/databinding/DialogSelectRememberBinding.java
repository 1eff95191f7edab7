/*
 * Exposes the ListView and CheckBox of a selection dialog layout as public final fields; the
 * constructor passes the binding component, root and local field count up to ViewDataBinding
 * before storing the two views.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogSelectRememberBinding extends ViewDataBinding {
    @NonNull
    public final ListView list;
    @NonNull
    public final CheckBox checkBox;

    protected DialogSelectRememberBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        ListView list, CheckBox checkBox
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
        this.checkBox = checkBox;
    }
}
