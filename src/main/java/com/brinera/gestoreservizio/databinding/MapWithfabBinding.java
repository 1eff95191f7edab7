/*
 * Declares the map-with-FAB screen's parts. The included map screen is its own binding, and its
 * app bar is reached through it. The FAB is laid over the map.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The map screen of map_base (included) with a FAB over it.
 */
public abstract class MapWithfabBinding extends ViewDataBinding {
    @NonNull
    public final MapBaseBinding mapBase;
    @NonNull
    public final FloatingActionButton fab;

    /**
     * Keeps the parts the subclass found as final public fields.
     */
    protected MapWithfabBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        MapBaseBinding mapBase, FloatingActionButton fab
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mapBase = mapBase;
        this.fab = fab;
    }
}
