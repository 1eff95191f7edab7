/*
 * Binds the visit detail layout, whose app bar comes from an included app_bar_layout, as a parent
 * over a child AppBarLayoutBinding. The constructor collects seven slots, makes the child
 * contained, tags the root and invalidates both bindings. executeBindings clears this binding's
 * flags and then runs the child's pending bindings. hasPendingBindings checks this binding first
 * and the child second, so either being dirty keeps a rebind due.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public class VisiteDettaglioBindingImpl extends VisiteDettaglioBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"app_bar_layout"},
            new int[] {1},
            new int[] {R.layout.app_bar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fab, 2);
        // The view with id fragment_container fills slot 3, which the constructor stores in
        // contentFrame. The id and the field name differ, and only the slot links them.
        sViewsWithIds.put(R.id.fragment_container, 3);
        sViewsWithIds.put(R.id.contactIcon, 4);
        sViewsWithIds.put(R.id.first_text, 5);
        sViewsWithIds.put(R.id.second_text, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public VisiteDettaglioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VisiteDettaglioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 covers the included binding.
        super(bindingComponent, root, 1
            , (com.brinera.gestoreservizio.databinding.AppBarLayoutBinding) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (com.brinera.ui.ColorContactBadge) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.appBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
        // Runs the included app bar's pending bindings in the same pass, so one
        // executePendingBindings on this binding brings both up to date.
        ViewDataBinding.executeBindingsOn(appBar);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0 belongs to the included binding, so the whole-layout flag is bit 1, value 2.
            mDirtyFlags = 2L;
        }
        this.appBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A rebind is still due when only the child is dirty, for example after
        // appBar.invalidateAll() has run while this binding's flags are 0.
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

}
