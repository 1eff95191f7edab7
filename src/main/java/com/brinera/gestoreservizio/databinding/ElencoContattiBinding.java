/*
 * Exposes a layout made of an included app bar binding and a ListView; the constructor forwards
 * the binding component, root and local field count to ViewDataBinding and keeps both in final
 * fields.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ElencoContattiBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayoutBinding appBar;
    @NonNull
    public final ListView list;

    protected ElencoContattiBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        AppBarLayoutBinding appBar, ListView list
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.list = list;
    }
}
