/*
 * Declares the presentation editor's parts: the included app bar as its own binding, the text
 * input and the tag autocomplete field. PresentazioniEditaBindingImpl fills these in from the
 * inflated layout.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The presentation editor: app bar, the text and the comma-separated tags.
 */
public abstract class PresentazioniEditaBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayoutBinding appBar;
    @NonNull
    public final TextInputEditText input;
    @NonNull
    public final MultiAutoCompleteTextView autoComplete;

    /**
     * Stores the parts the subclass found. The app bar is passed as a binding, not as a view.
     */
    protected PresentazioniEditaBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        AppBarLayoutBinding appBar, TextInputEditText input, MultiAutoCompleteTextView autoComplete
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.input = input;
        this.autoComplete = autoComplete;
    }
}
