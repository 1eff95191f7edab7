/*
 * Declares the typed views of one contact row, a ColorContactBadge and the name text, which
 * PickContactItemBindingImpl finds by id and passes in.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brinera.ui.ColorContactBadge;

/**
 * A contact row: the contact's badge and name.
 */
public abstract class PickContactItemBinding extends ViewDataBinding {
    @NonNull
    public final ColorContactBadge iconContactBadge;
    @NonNull
    public final TextView textContactName;

    /**
     * Keeps the two views the subclass found as final public fields.
     */
    protected PickContactItemBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        ColorContactBadge iconContactBadge, TextView textContactName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconContactBadge = iconContactBadge;
        this.textContactName = textContactName;
    }
}
