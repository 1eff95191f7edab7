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
 * A note row: date and time (firstText), text (secondText) and the mark of a note that counts
 * as a visit (icon).
 */
public abstract class VisiteDettaglioItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final ImageView icon;

    protected VisiteDettaglioItemBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        TextView firstText, TextView secondText, ImageView icon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.icon = icon;
    }

    /**
     * Inflates visite_dettaglio_item with no binding component; with attachToParent the view is
     * added to parent.
     */
    @NonNull
    public static VisiteDettaglioItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateInternal(inflater, R.layout.visite_dettaglio_item, parent, attachToParent,
                DataBindingUtil.getDefaultComponent());
    }
}
