package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

/**
 * The boundary editor: toolbar and mode tabs, the overlay that takes the strokes above the map
 * fragment (id map, no binding field) and the action menu.
 */
public abstract class TerritoriConfiniBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final ActionMenuView actionMenuView;

    protected TerritoriConfiniBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        Toolbar toolbar, TabLayout tabLayout, LinearLayout linearLayout,
        ActionMenuView actionMenuView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.tabLayout = tabLayout;
        this.linearLayout = linearLayout;
        this.actionMenuView = actionMenuView;
    }
}
