/*
 * Holds typed references to the app bar's root AppBarLayout and its Toolbar; a concrete subclass
 * finds them once and passes them in, and the final fields never change afterwards.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The app bar included by the screens: the AppBarLayout root and its toolbar.
 */
public abstract class AppBarLayoutBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appbar;
    @NonNull
    public final Toolbar toolbar;

    /**
     * _localFieldCount is the number of observed variables the base class tracks; a layout with no
     * variables passes 0.
     */
    protected AppBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        AppBarLayout appbar, Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appbar = appbar;
        this.toolbar = toolbar;
    }
}
