/*
 * Concrete backup-screen binding that composes six child bindings. mapBindings fills an 11-slot
 * array from the inflated tree: slot 0 is the root LinearLayout, slots 1 to 6 are the included
 * layouts' bindings and slots 7 to 10 are the four views with ids. The constructor links each
 * child to this parent. The three overrides then fan out: invalidateAll marks every child dirty,
 * executeBindings runs them and hasPendingBindings asks them in turn.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public class BackupBindingImpl extends BackupBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized 11 to match the slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // The leading 0 says the includes sit directly under slot 0, the root. The three arrays
        // are parallel, so entry i pairs a layout name, its slot and its resource; for example,
        // the second backup_info goes to slot 3 and becomes onlineInfo.
        sIncludes.setIncludes(0, 
            new String[] {"app_bar_layout", "backup_info", "backup_info", "loading_button",
            "loading_button", "loading_button"},
            new int[] {1, 2, 3, 4, 5, 6},
            new int[] {R.layout.app_bar_layout, R.layout.backup_info, R.layout.backup_info,
            R.layout.loading_button, R.layout.loading_button, R.layout.loading_button});
        // Slots 7 to 10 continue after the six include slots, so no index clashes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.account_text, 7);
        sViewsWithIds.put(R.id.sign_in_button, 8);
        sViewsWithIds.put(R.id.sign_out_button, 9);
        sViewsWithIds.put(R.id.status_text, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public BackupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private BackupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 6 covers the included bindings.
        super(bindingComponent, root, 6
            , (com.brinera.gestoreservizio.databinding.AppBarLayoutBinding) bindings[1]
            , (com.brinera.gestoreservizio.databinding.BackupInfoBinding) bindings[2]
            , (com.brinera.gestoreservizio.databinding.BackupInfoBinding) bindings[3]
            , (com.brinera.gestoreservizio.databinding.LoadingButtonBinding) bindings[4]
            , (com.brinera.gestoreservizio.databinding.LoadingButtonBinding) bindings[5]
            , (com.brinera.gestoreservizio.databinding.LoadingButtonBinding) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        // Slot 0 is kept only as a private field, because the base class has no member for the
        // root layout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registering each child makes this binding its parent, so a child's rebind request is
        // routed through this binding instead of being scheduled on its own.
        setContainedBinding(this.appBar);
        setContainedBinding(this.localInfo);
        setContainedBinding(this.onlineInfo);
        setContainedBinding(this.backupButton);
        setContainedBinding(this.restoreButton);
        setContainedBinding(this.deleteButton);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared under the lock before the children run, so an invalidateAll that
        // arrives meanwhile sets it again instead of being lost.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(appBar);
        ViewDataBinding.executeBindingsOn(localInfo);
        ViewDataBinding.executeBindingsOn(onlineInfo);
        ViewDataBinding.executeBindingsOn(backupButton);
        ViewDataBinding.executeBindingsOn(restoreButton);
        ViewDataBinding.executeBindingsOn(deleteButton);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bits 0 to 5 belong to the included bindings, so the whole-layout flag is bit 6.
            mDirtyFlags = 64L;
        }
        // Children are marked dirty before requestRebind, so the scheduled pass finds all of them
        // pending.
        this.appBar.invalidateAll();
        this.localInfo.invalidateAll();
        this.onlineInfo.invalidateAll();
        this.backupButton.invalidateAll();
        this.restoreButton.invalidateAll();
        this.deleteButton.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true at the first child with pending work; the order only decides how many
        // children are asked.
        if (appBar.hasPendingBindings()) {
            return true;
        }
        if (localInfo.hasPendingBindings()) {
            return true;
        }
        if (onlineInfo.hasPendingBindings()) {
            return true;
        }
        if (backupButton.hasPendingBindings()) {
            return true;
        }
        if (restoreButton.hasPendingBindings()) {
            return true;
        }
        if (deleteButton.hasPendingBindings()) {
            return true;
        }
        return false;
    }

}
