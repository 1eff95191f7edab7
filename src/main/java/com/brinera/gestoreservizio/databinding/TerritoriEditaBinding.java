/*
 * Exposes the territory editor's views as final fields. The included app bar is held as its own
 * AppBarLayoutBinding rather than as a plain view. Three TextInputEditText fields hold
 * description, note and date, and a FrameLayout and two ImageViews hold the photo and its remove
 * mark. The protected constructor assigns each field once from views the implementing subclass has
 * already looked up. Nothing here reads or changes their contents.
 */
package com.brinera.gestoreservizio.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The territory editor: app bar, description, note, assignment date and the photo with its
 * "remove" mark.
 */
public abstract class TerritoriEditaBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayoutBinding appBar;
    @NonNull
    public final TextInputEditText editDescrizione;
    @NonNull
    public final TextInputEditText editNote;
    @NonNull
    public final TextInputEditText editDate;
    @NonNull
    public final FrameLayout imageContainer;
    @NonNull
    public final ImageView editImage;
    @NonNull
    public final ImageView removeImage;

    protected TerritoriEditaBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        AppBarLayoutBinding appBar, TextInputEditText editDescrizione, TextInputEditText editNote,
        TextInputEditText editDate, FrameLayout imageContainer, ImageView editImage,
        ImageView removeImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.editDescrizione = editDescrizione;
        this.editNote = editNote;
        this.editDate = editDate;
        this.imageContainer = imageContainer;
        this.editImage = editImage;
        this.removeImage = removeImage;
    }
}
