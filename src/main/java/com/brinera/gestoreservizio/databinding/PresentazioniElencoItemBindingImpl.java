/*
 * Concrete binding for the list row: it maps the layout's views into numbered slots, hands them to
 * the parent constructor and tracks one dirty bit. No expressions are bound, so executeBindings
 * only clears the flag, invalidateAll sets it and schedules a rebind, and hasPendingBindings
 * reports whether it is still set.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.brinera.gestoreservizio.R;
import com.brinera.ui.ScriptureTextView;

public class PresentazioniElencoItemBindingImpl extends PresentazioniElencoItemBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Slot numbers index the array filled by mapBindings: R.id.scripture_view goes to 1,
        // R.id.preferita_toggle to 2 and R.id.tag_text to 3, with slot 0 kept for the root, so the
        // array needs four entries.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.scripture_view, 1);
        viewsWithIds.put(R.id.preferita_toggle, 2);
        viewsWithIds.put(R.id.tag_text, 3);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Starts at -1, every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1L;

    public PresentazioniElencoItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private PresentazioniElencoItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ToggleButton) bindings[2]
            , (TextView) bindings[3]
            , (ScriptureTextView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root's layout tag is only needed during mapping and is cleared here; setRootTag then
        // marks the root view with this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Synchronized on this, like invalidateAll and hasPendingBindings, so reads and writes of
        // dirtyFlags by these three methods do not interleave.
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
