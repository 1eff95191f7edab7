package com.brinera.gestoreservizio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The map screen: the included app bar above the map fragment (id map), which is no binding field.
 */
public abstract class MapBaseBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayoutBinding appBarLayout;

    protected MapBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        AppBarLayoutBinding appBarLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
    }
}
