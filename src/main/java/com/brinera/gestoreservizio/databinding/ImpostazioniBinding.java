/*
 * Exposes a layout with an included app bar binding and a FrameLayout container as public final
 * fields; the constructor forwards the binding component, root and local field count to
 * ViewDataBinding before storing both.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImpostazioniBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayoutBinding appBar;
    @NonNull
    public final FrameLayout container;

    protected ImpostazioniBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        AppBarLayoutBinding appBar, FrameLayout container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.container = container;
    }
}
