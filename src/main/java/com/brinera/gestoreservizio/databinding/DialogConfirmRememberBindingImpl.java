package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public class DialogConfirmRememberBindingImpl extends DialogConfirmRememberBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        // Index 1 must match the cast of bindings[1] in the constructor.
        sViewsWithIds.put(R.id.rememberCheckBox, 1);
    }

    public DialogConfirmRememberBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 2 slots: the root layout at index 0, the checkbox at index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private DialogConfirmRememberBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CheckBox) bindings[1]);
        // All bits set, so hasPendingBindings() reports pending work until executeBindings()
        // clears it.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Reports whether any bindings are still pending
    @Override
    public boolean hasPendingBindings() {
        // Same lock as invalidateAll() and executeBindings(), so this read sees their latest write.
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    // Marks everything dirty and schedules a rebind
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    // Executes the pending bindings
    @Override
    protected void executeBindings() {
        // Clearing the flags is all that executeBindings() does here.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
