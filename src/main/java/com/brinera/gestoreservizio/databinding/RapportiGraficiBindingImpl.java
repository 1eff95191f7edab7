/*
 * Maps the charts layout into five slots and passes its four views to the parent. The app bar is
 * an ordinary view with an id rather than an include, so includes is null and there is no
 * contained binding to forward to; the single dirty flag alone drives invalidateAll,
 * executeBindings and hasPendingBindings.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;

import com.brinera.gestoreservizio.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class RapportiGraficiBindingImpl extends RapportiGraficiBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // R.id.appbar goes to slot 1, toolbar to 2, tabs to 3 and pager to 4; slot 0 is the root.
        viewsWithIds.put(R.id.appbar, 1);
        viewsWithIds.put(R.id.toolbar, 2);
        viewsWithIds.put(R.id.tabs, 3);
        viewsWithIds.put(R.id.pager, 4);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 counts as pending until the constructor's invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1L;

    public RapportiGraficiBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots cover the root and the four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private RapportiGraficiBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, as the other layouts without an include do.
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[1]
            , (ViewPager2) bindings[4]
            , (TabLayout) bindings[3]
            , (Toolbar) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag used during mapping before setRootTag marks the root with this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // With nothing bound, clearing the flag is the whole rebind.
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the single dirty bit, then schedules a rebind that executeBindings later
            // completes.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks under the same lock the other two methods use to write dirtyFlags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
