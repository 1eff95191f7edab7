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
 * The badge's views: the coloured circle (imageViewFirst), the pressed overlay (imageViewSecond),
 * the contact photo (imageViewThird) and the initials (textView).
 */
public abstract class ColorContactBadgeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageViewFirst;
    @NonNull
    public final ImageView imageViewSecond;
    @NonNull
    public final ImageView imageViewThird;
    @NonNull
    public final TextView textView;

    protected ColorContactBadgeBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        ImageView imageViewFirst, ImageView imageViewSecond, ImageView imageViewThird,
        TextView textView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageViewFirst = imageViewFirst;
        this.imageViewSecond = imageViewSecond;
        this.imageViewThird = imageViewThird;
        this.textView = textView;
    }

    /**
     * Inflates color_contact_badge with no binding component; with attachToParent the view is added
     * to parent.
     */
    @NonNull
    public static ColorContactBadgeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateInternal(inflater, R.layout.color_contact_badge, parent, attachToParent,
                DataBindingUtil.getDefaultComponent());
    }
}
