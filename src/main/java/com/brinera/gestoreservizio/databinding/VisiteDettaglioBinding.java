/*
 * Gives typed access to the visit detail screen. The app bar is reached through its own
 * AppBarLayoutBinding, and the remaining fields are the floating action button, the FrameLayout
 * that hosts the notes list, the ColorContactBadge and two text views. The protected constructor
 * assigns each final field once from views the implementing subclass has looked up.
 * _localFieldCount is forwarded unchanged to ViewDataBinding.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.brinera.ui.ColorContactBadge;

/**
 * The visit detail: app bar, the visit's badge, name (firstText) and place (secondText), the
 * container of the notes list and the FAB that adds a note.
 */
public abstract class VisiteDettaglioBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayoutBinding appBar;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ColorContactBadge contactIcon;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;

    protected VisiteDettaglioBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        AppBarLayoutBinding appBar, FloatingActionButton fab, FrameLayout contentFrame,
        ColorContactBadge contactIcon, TextView firstText, TextView secondText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.fab = fab;
        this.contentFrame = contentFrame;
        this.contactIcon = contactIcon;
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
