/*
 * Wires the detail screen for the layout variant that has a label view: eight slots are mapped,
 * and unlike RapportiDettaglioBindingImpl the label comes from slot 5, so label is non-null here.
 * The other steps match: the app bar binding is contained and receives every invalidate, execute
 * and pending check.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brinera.gestoreservizio.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.brinera.ui.NumericControl;

public class RapportiDettaglioBindingLandImpl extends RapportiDettaglioBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Eight slots: root at 0, app bar include at 1 and six views with ids at 2 to 7; the extra
        // riepilogo_label entry moves fragment_container to 6 and fab to 7 compared with the other
        // variant.
        includes = new IncludedLayouts(8);
        includes.setIncludes(0, new String[] {"app_bar_layout"},
            new int[] {1}, new int[] {R.layout.app_bar_layout});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.riepilogo_container, 2);
        viewsWithIds.put(R.id.numeric_studi, 3);
        viewsWithIds.put(R.id.riepilogo_nota, 4);
        viewsWithIds.put(R.id.riepilogo_label, 5);
        viewsWithIds.put(R.id.fragment_container, 6);
        viewsWithIds.put(R.id.fab, 7);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 keeps every bit set until invalidateAll in the constructor replaces it with 0x2.
     */
    private long dirtyFlags = -1L;

    public RapportiDettaglioBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }
    private RapportiDettaglioBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order: fab from slot 7, contentFrame 6,
        // numericControl 3, container 2, label 5 and noteInput 4.
        super(bindingComponent, root, 1
            , (AppBarLayoutBinding) bindings[1]
            , (FloatingActionButton) bindings[7]
            , (FrameLayout) bindings[6]
            , (NumericControl) bindings[3]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[5]
            , (TextInputEditText) bindings[4]
            );
        // Must follow super, because this.appBar is only assigned by the parent constructor.
        setContainedBinding(this.appBar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last so the requested rebind starts from a binding whose root and tags are
        // already set.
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
            // This binding's own dirty bit is 0x2; appBar.invalidateAll then marks the nested
            // binding dirty before the rebind is requested.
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
        // Pending work in the app bar counts as pending here even when this binding's own flags
        // are zero.
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
