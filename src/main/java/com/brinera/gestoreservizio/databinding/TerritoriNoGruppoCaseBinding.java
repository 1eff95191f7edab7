package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

/**
 * The page shown when a territory has no house groups: the text that offers to add one.
 */
public abstract class TerritoriNoGruppoCaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView addGroupText;

    protected TerritoriNoGruppoCaseBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        TextView addGroupText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addGroupText = addGroupText;
    }

    /**
     * Inflates territori_no_gruppo_case with no binding component; with attachToParent the view is
     * added to parent.
     */
    @NonNull
    public static TerritoriNoGruppoCaseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateInternal(inflater, R.layout.territori_no_gruppo_case, parent, attachToParent,
                DataBindingUtil.getDefaultComponent());
    }
}
