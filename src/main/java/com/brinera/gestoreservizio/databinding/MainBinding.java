/*
 * Declares the typed views of the start screen's layout, which MainBindingImpl fills in from the
 * inflated tree. The app bar is itself the binding of an included layout, so its views are reached
 * through appBar rather than here.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The start screen: app bar, the container of the shown section, the shared FAB and the bottom
 * navigation between the sections.
 */
public abstract class MainBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayoutBinding appBar;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final BottomNavigationView bottomNav;

    /**
     * Takes the views the subclass has already found, and passes _localFieldCount through to
     * ViewDataBinding unchanged.
     */
    protected MainBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        AppBarLayoutBinding appBar, FrameLayout fragmentContainer, FloatingActionButton fab,
        BottomNavigationView bottomNav
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.fragmentContainer = fragmentContainer;
        this.fab = fab;
        this.bottomNav = bottomNav;
    }
}
