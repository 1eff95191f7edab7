/*
 * Wires the detail screen for the layout variant that has no label: mapBindings fills seven slots,
 * slot 1 holding the included app bar binding, and the constructor hands them to the parent with
 * null for the label. The app bar is registered as contained, and invalidation, execution and the
 * pending check all pass through to it.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brinera.gestoreservizio.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.brinera.ui.NumericControl;

public class RapportiDettaglioBindingImpl extends RapportiDettaglioBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Seven slots: the root at 0, the included app bar at 1 and five views with ids at 2 to 6;
        // IncludedLayouts and mapBindings must use the same size.
        includes = new IncludedLayouts(7);
        includes.setIncludes(0, new String[] {"app_bar_layout"},
            new int[] {1}, new int[] {R.layout.app_bar_layout});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.riepilogo_container, 2);
        viewsWithIds.put(R.id.numeric_studi, 3);
        viewsWithIds.put(R.id.riepilogo_nota, 4);
        viewsWithIds.put(R.id.fragment_container, 5);
        viewsWithIds.put(R.id.fab, 6);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 keeps every bit set until invalidateAll in the constructor replaces it with 0x2.
     */
    private long dirtyFlags = -1L;

    public RapportiDettaglioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    private RapportiDettaglioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: fab is slot 6,
        // contentFrame 5, numericControl 3, container 2, label null and noteInput 4.
        super(bindingComponent, root, 1
            , (AppBarLayoutBinding) bindings[1]
            , (FloatingActionButton) bindings[6]
            , (FrameLayout) bindings[5]
            , (NumericControl) bindings[3]
            , (LinearLayout) bindings[2]
            , null
            , (TextInputEditText) bindings[4]
            );
        // Must come after super, because this.appBar is only assigned by the parent constructor.
        setContainedBinding(this.appBar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, once rootLayout is assigned and the tags are set, so the requested rebind
        // starts from a fully built binding.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
        // The app bar binding is executed after this binding's own flag is cleared, outside the
        // lock.
        executeBindingsOn(appBar);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This binding's own dirty bit is 0x2; the nested app bar is invalidated separately
            // right after.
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
        // A pending rebind in the app bar makes this binding report pending too, even with its own
        // flags at zero.
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
