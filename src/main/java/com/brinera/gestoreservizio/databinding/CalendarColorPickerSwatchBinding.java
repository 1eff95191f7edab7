package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

/**
 * One swatch: imageViewSecond shows the colour, imageViewFirst the check mark drawn over it.
 */
public abstract class CalendarColorPickerSwatchBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageViewFirst;
    @NonNull
    public final ImageView imageViewSecond;

    protected CalendarColorPickerSwatchBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        ImageView imageViewFirst, ImageView imageViewSecond
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageViewFirst = imageViewFirst;
        this.imageViewSecond = imageViewSecond;
    }

    /**
     * Inflates calendar_color_picker_swatch with no binding component; with attachToParent the view
     * is added to parent.
     */
    @NonNull
    public static CalendarColorPickerSwatchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateInternal(inflater, R.layout.calendar_color_picker_swatch, parent, attachToParent,
                DataBindingUtil.getDefaultComponent());
    }
}
