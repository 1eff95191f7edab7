/*
 * Builds the screen binding from an inflated root: mapBindings fills five slots, slot 1 holding
 * the binding of the included app_bar_layout, and the constructor wires them into the parent. The
 * app bar is registered as a contained binding, and each lifecycle method forwards to it, so
 * invalidating, executing or checking pending work on this binding covers the app bar too.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.brinera.gestoreservizio.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PrivacyModeBindingImpl extends PrivacyModeBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        includes = new IncludedLayouts(5);
        // The include sits under slot 0, the root, and its binding lands in slot 1;
        // IncludedLayouts is sized 5 to match the array size given to mapBindings.
        includes.setIncludes(0, new String[] {"app_bar_layout"},
            new int[] {1}, new int[] {R.layout.app_bar_layout});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.bottom_card, 2);
        viewsWithIds.put(R.id.top_card, 3);
        viewsWithIds.put(R.id.fab, 4);
    }
    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public PrivacyModeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private PrivacyModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count where the item layouts pass 0; topCard comes from slot
        // 3 and bottomCard from slot 2, the reverse of their field order.
        super(bindingComponent, root, 1
            , (AppBarLayoutBinding) bindings[1]
            , (FloatingActionButton) bindings[4]
            , (CardView) bindings[3]
            , (CardView) bindings[2]
            );
        // Must follow super, because this.appBar is only assigned by the parent constructor.
        setContainedBinding(this.appBar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
        // The nested app bar binding is executed after this binding's own flags are cleared,
        // outside the lock.
        executeBindingsOn(appBar);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This binding's own bit is 0x2 rather than 0x1, and the app bar is invalidated
            // separately before the rebind is requested.
            dirtyFlags = 0x2L;
        }
        appBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work inside the app bar counts as pending here even when this binding's own
        // flags are zero.
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
