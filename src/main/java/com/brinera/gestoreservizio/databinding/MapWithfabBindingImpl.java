/*
 * Binds the map-with-FAB layout. mapBindings fills three slots, the root FrameLayout, the included
 * map_base binding and the FAB, and hands them to MapWithfabBinding. Calls cascade down two
 * levels, because map_base in turn contains the app bar. invalidateAll here invalidates mapBase,
 * which invalidates its app bar, and executeBindings and hasPendingBindings follow the same chain.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public class MapWithfabBindingImpl extends MapWithfabBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The map_base include under the root, index 0, fills slot 1 with a MapBaseBinding.
        sIncludes.setIncludes(0, 
            new String[] {"map_base"},
            new int[] {1},
            new int[] {R.layout.map_base});
        sViewsWithIds = new SparseIntArray();
        // The FAB is the only view found by id, and it takes slot 2.
        sViewsWithIds.put(R.id.fab, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    private long mDirtyFlags = -1L;

    public MapWithfabBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MapWithfabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 covers the included binding.
        super(bindingComponent, root, 1
            , (com.brinera.gestoreservizio.databinding.MapBaseBinding) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Makes mapBase a child of this binding, so the rebinds it requests go through this one.
        setContainedBinding(this.mapBase);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(mapBase);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0 belongs to the included binding, so the whole-layout flag is bit 1, value 2.
            mDirtyFlags = 2L;
        }
        this.mapBase.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this layout or any level below it, mapBase or its app bar, still has work.
        if (mapBase.hasPendingBindings()) {
            return true;
        }
        return false;
    }

}
