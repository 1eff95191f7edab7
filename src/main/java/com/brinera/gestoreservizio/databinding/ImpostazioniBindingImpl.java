/*
 * Binds a LinearLayout root that includes app_bar_layout and holds a FrameLayout with id
 * container. mapBindings builds three slots: the root in 0, the included AppBarLayoutBinding in 1
 * and the container in 2. The app bar is registered as a contained binding, so invalidateAll,
 * executeBindings and hasPendingBindings act on this binding's flags first and then on the app
 * bar.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public class ImpostazioniBindingImpl extends ImpostazioniBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"app_bar_layout"},
            new int[] {1},
            new int[] {R.layout.app_bar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public ImpostazioniBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ImpostazioniBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 here reserves one local field, so invalidateAll uses the value 2, the next bit up.
        super(bindingComponent, root, 1
            , (com.brinera.gestoreservizio.databinding.AppBarLayoutBinding) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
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
        ViewDataBinding.executeBindingsOn(appBar);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2;
        }
        // A full invalidate also marks the included app bar dirty, so its views are rebound too.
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
        // When this binding's own flags are clear, work is still pending while the app bar has
        // unbound changes.
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

}
