/*
 * Gives typed access to the territory detail screen's views without findViewById: the clickable
 * toolbar, the tab strip, the ViewPager2 and the floating action button. Every field is final and
 * set once by the protected constructor. Only an implementing subclass calls that constructor,
 * after it has already looked the views up. _localFieldCount is passed straight through to
 * ViewDataBinding and is not used here.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import com.brinera.ui.ClickableToolbar;

/**
 * The territory detail: the clickable toolbar, one tab per house group, their pager and the FAB.
 */
public abstract class TerritoriDettaglioBinding extends ViewDataBinding {
    @NonNull
    public final ClickableToolbar clickableToolbar;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final FloatingActionButton floatingActionButton;

    protected TerritoriDettaglioBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        ClickableToolbar clickableToolbar, TabLayout tabLayout, ViewPager2 viewPager,
        FloatingActionButton floatingActionButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clickableToolbar = clickableToolbar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.floatingActionButton = floatingActionButton;
    }
}
