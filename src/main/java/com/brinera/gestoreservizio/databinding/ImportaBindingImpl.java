/*
 * Binds a LinearLayout root that includes app_bar_layout and holds views with ids list, message,
 * progress and fab. mapBindings fills six slots from sIncludes and sViewsWithIds. The private
 * constructor casts them in the parent's order, which differs from slot order. The app bar is
 * registered as a contained binding, so invalidateAll, executeBindings and hasPendingBindings each
 * act on it after this binding's own flags.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public class ImportaBindingImpl extends ImportaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"app_bar_layout"},
            new int[] {1},
            new int[] {R.layout.app_bar_layout});
        sViewsWithIds = new SparseIntArray();
        // The slots are 2 for list, 3 for message, 4 for progress and 5 for fab. The constructor
        // reads slot 5 for fab before slot 2 for list, because the parent takes fab second.
        sViewsWithIds.put(R.id.list, 2);
        sViewsWithIds.put(R.id.message, 3);
        sViewsWithIds.put(R.id.progress, 4);
        sViewsWithIds.put(R.id.fab, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public ImportaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ImportaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.brinera.gestoreservizio.databinding.AppBarLayoutBinding) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (android.widget.ExpandableListView) bindings[2]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[3]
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
        // This runs after this binding's own flags are cleared, so the app bar's pending bindings
        // are applied in the same pass.
        ViewDataBinding.executeBindingsOn(appBar);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2;
        }
        // A full invalidate of this layout also rebinds the included views.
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
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

}
