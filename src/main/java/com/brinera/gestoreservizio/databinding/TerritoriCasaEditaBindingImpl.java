/*
 * Binds a layout whose root LinearLayout includes an app_bar_layout, so this binding owns a child
 * binding as well as plain views. mapBindings fills five slots, creating the included binding in
 * slot 1 from the sIncludes record. The constructor links that child with setContainedBinding
 * before marking both dirty. executeBindings, hasPendingBindings and invalidateAll each act on
 * this binding's flag and then on appBar, so the child is refreshed, checked and invalidated with
 * its parent.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public class TerritoriCasaEditaBindingImpl extends TerritoriCasaEditaBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // Records that the view in slot 0 contains one include tagged app_bar_layout, to be bound
        // as an R.layout.app_bar_layout binding stored in slot 1.
        sIncludes.setIncludes(0, new String[]{"app_bar_layout"},
            new int[]{1}, new int[]{R.layout.app_bar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.numero, 2);
        sViewsWithIds.put(R.id.nota, 3);
        // grid feeds the field gridView; numero and nota take slots 2 and 3.
        sViewsWithIds.put(R.id.grid, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // 0 once no bindings are pending; the included app bar is checked separately
    private long mDirtyFlags = -1L;

    public TerritoriCasaEditaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TerritoriCasaEditaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 1 here and 0 in the other bindings. nota comes from slot 3
        // and numero from slot 2.
        super(bindingComponent, root, 1
            , (com.brinera.gestoreservizio.databinding.AppBarLayoutBinding) bindings[1]
            , (com.brinera.ui.CasaGridView) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            );
        // Links appBar to this binding as its container, so its rebind requests are handled
        // through this binding.
        setContainedBinding(this.appBar);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        // Runs after this binding's flag is cleared, so the included app bar is rebound in the
        // same pass.
        ViewDataBinding.executeBindingsOn(appBar);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Uses 2 where the others use 1. hasPendingBindings() only checks for nonzero.
            mDirtyFlags = 2;
        }
        // Invalidates the app bar before requestRebind(), so both report pending.
        appBar.invalidateAll();
        requestRebind();
    }
}
