/*
 * Binds a card item's root CardView and its two text views in one mapBindings pass over the tree
 * at construction. Unlike the chart bindings it keeps no separate mboundView0, because the root is
 * itself a base field, card. After casting the slots, the constructor clears the card's tag,
 * records the binding on the root and marks it dirty.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public class TerritoriCampanelloItemBindingImpl extends TerritoriCampanelloItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // campanello_title feeds titleText through slot 1, and campanello_subtitle feeds
        // subtitleText through slot 2.
        sViewsWithIds.put(R.id.campanello_title, 1);
        sViewsWithIds.put(R.id.campanello_subtitle, 2);
    }
    // 0 once no bindings are pending
    private long mDirtyFlags = -1L;

    public TerritoriCampanelloItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TerritoriCampanelloItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, goes to card in the middle parameter position.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        this.card.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Set before requestRebind() so that hasPendingBindings() is true during it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
