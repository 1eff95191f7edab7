/*
 * Declares the three typed views of a marker's info window, which MapInfowindowBindingImpl finds
 * by id and passes to the constructor.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A marker's info window: its icon, title and snippet.
 */
public abstract class MapInfowindowBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView snippet;

    /**
     * Stores the views handed in by the subclass and does no checks on them.
     */
    protected MapInfowindowBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        ImageView icon, TextView title, TextView snippet
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.title = title;
        this.snippet = snippet;
    }
}
