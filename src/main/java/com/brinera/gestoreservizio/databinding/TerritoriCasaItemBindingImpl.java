/*
 * Locates the four id-bearing views of a card item and its CardView root in one mapBindings pass
 * at construction, and hands them to TerritoriCasaItemBinding. The private constructor casts the
 * five slots into place, keeps the root in mboundView0 and ends with invalidateAll. No expressions
 * are bound, so the only state is mDirtyFlags, cleared by executeBindings and read by
 * hasPendingBindings.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public class TerritoriCasaItemBindingImpl extends TerritoriCasaItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // casa_container and condominio_image feed container and image; casa_numero (slot 3) feeds
        // subtitleText and casa_nota (slot 4) feeds titleText.
        sViewsWithIds.put(R.id.casa_container, 1);
        sViewsWithIds.put(R.id.condominio_image, 2);
        sViewsWithIds.put(R.id.casa_numero, 3);
        sViewsWithIds.put(R.id.casa_nota, 4);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    // 0 once no bindings are pending
    private long mDirtyFlags = -1L;

    public TerritoriCasaItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five is the root slot plus four ids; an id the layout lacks leaves a null slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TerritoriCasaItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // Drops the root's mapping tag now that its slot is filled; setRootTag then stores this
        // binding on the root.
        this.mboundView0.setTag(null);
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
            // Set before requestRebind() so that hasPendingBindings() is already true during it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
