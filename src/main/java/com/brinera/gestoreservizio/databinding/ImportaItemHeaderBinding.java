/*
 * Exposes the title TextView of a header item layout; the constructor passes the binding
 * component, root and local field count to ViewDataBinding and keeps the view final.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImportaItemHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;

    protected ImportaItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
    }
}
