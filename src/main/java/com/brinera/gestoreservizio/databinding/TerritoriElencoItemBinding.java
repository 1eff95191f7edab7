package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

/**
 * A territory row: the assignment date (firstText), the description (secondText) and the photo
 * thumbnail (icon).
 */
public abstract class TerritoriElencoItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final ImageView icon;

    protected TerritoriElencoItemBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        TextView firstText, TextView secondText, ImageView icon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.icon = icon;
    }

    /**
     * Inflates territori_elenco_item with no binding component; with attachToParent the view is
     * added to parent.
     */
    @NonNull
    public static TerritoriElencoItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateInternal(inflater, R.layout.territori_elenco_item, parent, attachToParent,
                DataBindingUtil.getDefaultComponent());
    }
}
