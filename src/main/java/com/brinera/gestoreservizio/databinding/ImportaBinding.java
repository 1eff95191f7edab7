/*
 * Exposes a layout with an included app bar binding, a FloatingActionButton, an
 * ExpandableListView, a ProgressBar and a message TextView. The constructor passes the binding
 * component, root and local field count to ViewDataBinding, then stores all five in public final
 * fields. Callers reach the views directly, and the set of views cannot change after construction.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ImportaBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayoutBinding appBar;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final ExpandableListView list;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final TextView message;

    protected ImportaBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        AppBarLayoutBinding appBar, FloatingActionButton fab, ExpandableListView list, 
        ProgressBar progress, TextView message
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.fab = fab;
        this.list = list;
        this.progress = progress;
        this.message = message;
    }
}
