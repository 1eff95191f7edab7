package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

/**
 * The views of the number control: its label, the minus button, the number field and the plus
 * button.
 */
public abstract class NumericControlViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView label;
    @NonNull
    public final Button minusButton;
    @NonNull
    public final EditText editText;
    @NonNull
    public final Button plusButton;

    protected NumericControlViewBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        TextView label, Button minusButton, EditText editText, Button plusButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
        this.minusButton = minusButton;
        this.editText = editText;
        this.plusButton = plusButton;
    }

    /**
     * Inflates numeric_control_view with no binding component; with attachToParent the view is
     * added to parent.
     */
    @NonNull
    public static NumericControlViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateInternal(inflater, R.layout.numeric_control_view, parent, attachToParent,
                DataBindingUtil.getDefaultComponent());
    }
}
