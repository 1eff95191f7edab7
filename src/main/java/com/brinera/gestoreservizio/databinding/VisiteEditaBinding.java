/*
 * Gives typed access to the visit editor. The included app bar is held as an AppBarLayoutBinding,
 * and the other fields are a ColorContactBadge, three TextInputEditText fields for name, age and
 * address, and an AutoCompleteTextView for the place. The protected constructor assigns each final
 * field once. It receives the views from the implementing subclass and passes _localFieldCount
 * straight to ViewDataBinding.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import com.brinera.ui.ColorContactBadge;

/**
 * The visit editor: app bar, the contact badge, name, age, place (with suggestions) and address.
 */
public abstract class VisiteEditaBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayoutBinding appBar;
    @NonNull
    public final ColorContactBadge contactIcon;
    @NonNull
    public final TextInputEditText editNome;
    @NonNull
    public final TextInputEditText editEta;
    @NonNull
    public final AutoCompleteTextView editLocalita;
    @NonNull
    public final TextInputEditText editIndirizzo;

    protected VisiteEditaBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        AppBarLayoutBinding appBar, ColorContactBadge contactIcon, TextInputEditText editNome,
        TextInputEditText editEta, AutoCompleteTextView editLocalita,
        TextInputEditText editIndirizzo
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.contactIcon = contactIcon;
        this.editNome = editNome;
        this.editEta = editEta;
        this.editLocalita = editLocalita;
        this.editIndirizzo = editIndirizzo;
    }
}
