/*
 * Exposes the AppCompatButton and ProgressBar of the loading_button layout and offers static
 * inflate methods that build the binding from that layout. The three-argument inflate delegates to
 * the four-argument one with DataBindingUtil's default component. That one calls
 * ViewDataBinding.inflateInternal with R.layout.loading_button, and attachToRoot decides whether
 * the inflated view joins root.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public abstract class LoadingButtonBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatButton button;
    @NonNull
    public final ProgressBar progress;

    protected LoadingButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        AppCompatButton button, ProgressBar progress
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.progress = progress;
    }

    /**
     * Same as the four-argument form, with the default binding component.
     */
    public static LoadingButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoadingButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root may be null; then nothing is attached, and no parent layout params are applied to
        // the inflated view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.loading_button, root, attachToRoot, bindingComponent);
    }
}
