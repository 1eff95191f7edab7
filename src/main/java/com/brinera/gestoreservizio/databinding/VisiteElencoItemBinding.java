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
import com.brinera.ui.ColorContactBadge;

/**
 * A visit row: date of the last note (firstText), the rating badge (avatar), name (secondText)
 * and place (thirdText). The subclass fills them from its slots.
 */
public abstract class VisiteElencoItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView firstText;
    @NonNull
    public final ColorContactBadge avatar;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final TextView thirdText;

    protected VisiteElencoItemBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        TextView firstText, ColorContactBadge avatar, TextView secondText, TextView thirdText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = firstText;
        this.avatar = avatar;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    /**
     * Inflates visite_elenco_item with no binding component; with attachToParent the view is added
     * to parent.
     */
    @NonNull
    public static VisiteElencoItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateInternal(inflater, R.layout.visite_elenco_item, parent, attachToParent,
                DataBindingUtil.getDefaultComponent());
    }
}
