package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brinera.colorpicker.ColorPickerPalette;
import com.brinera.gestoreservizio.R;

/**
 * The colour picker dialog's content: the swatch palette and the progress bar shown until the
 * colours are known.
 */
public abstract class CalendarColorPickerDialogBinding extends ViewDataBinding {
    @NonNull
    public final ColorPickerPalette colorPickerPalette;
    @NonNull
    public final ProgressBar progressBar;

    protected CalendarColorPickerDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        ColorPickerPalette colorPickerPalette, ProgressBar progressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.colorPickerPalette = colorPickerPalette;
        this.progressBar = progressBar;
    }

    /**
     * Inflates calendar_color_picker_dialog without a parent and with no binding component.
     */
    @NonNull
    public static CalendarColorPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateInternal(inflater, R.layout.calendar_color_picker_dialog, null, false,
                DataBindingUtil.getDefaultComponent());
    }
}
