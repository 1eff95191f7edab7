package com.brinera.gestoreservizio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brinera.gestoreservizio.R;

/**
 * A list: the header title, which is also the empty-list text, and the recycler view.
 */
public abstract class MyrecyclerviewBinding extends ViewDataBinding {
    @NonNull
    public final TextView myHeaderTitle;
    @NonNull
    public final RecyclerView recyclerView;

    protected MyrecyclerviewBinding(Object _bindingComponent, View _root, int _localFieldCount, 
        TextView myHeaderTitle, RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.myHeaderTitle = myHeaderTitle;
        this.recyclerView = recyclerView;
    }

    /**
     * Inflates myrecyclerview with no binding component; with attachToParent the view is added to
     * parent.
     */
    @NonNull
    public static MyrecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateInternal(inflater, R.layout.myrecyclerview, parent, attachToParent,
                DataBindingUtil.getDefaultComponent());
    }
}
