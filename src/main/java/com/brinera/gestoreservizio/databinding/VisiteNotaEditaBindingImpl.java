/*
 * Wires an edit-note layout to VisiteNotaEditaBinding, treating the included app_bar_layout as a
 * child binding. mapBindings fills five slots: the root LinearLayout at 0, the include at 1, and
 * the three inputs at 2 to 4. Every state call also reaches the child: invalidateAll marks both,
 * hasPendingBindings is true if either is dirty, and executeBindings clears this object's flag and
 * then runs the child's pending work.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.brinera.gestoreservizio.R;

public class VisiteNotaEditaBindingImpl extends VisiteNotaEditaBinding  {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // Declares that the root (slot 0) contains one include, app_bar_layout, whose binding goes
        // in slot 1.
        sIncludes.setIncludes(0, new String[]{"app_bar_layout"},
            new int[]{1}, new int[]{R.layout.app_bar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_input, 2);
        sViewsWithIds.put(R.id.third_input, 3);
        sViewsWithIds.put(R.id.second_input, 4);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;

    public VisiteNotaEditaBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VisiteNotaEditaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The ids are not in slot order: third_input is slot 3 and second_input slot 4, so
        // bindings[4] goes to secondInput and bindings[3] to thirdInput.
        super(bindingComponent, root, 1
            , (AppBarLayoutBinding) bindings[1]
            , (TextInputEditText) bindings[2]
            , (TextInputEditText) bindings[4]
            , (TextInputEditText) bindings[3]
            );
        // Registers the app bar as a contained binding so its rebind requests are routed through
        // this binding.
        setContainedBinding(this.appBar);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2;
        }
        appBar.invalidateAll();
        requestRebind();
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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(appBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
