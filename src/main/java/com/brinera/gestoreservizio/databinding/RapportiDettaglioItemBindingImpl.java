/*
 * Concrete row binding: four text views are mapped into slots 1 to 4 with the root at slot 0, then
 * passed to the parent. No expressions are bound, so its only state is one dirty flag, set by
 * invalidateAll, cleared by executeBindings and read by hasPendingBindings.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brinera.gestoreservizio.R;

public class RapportiDettaglioItemBindingImpl extends RapportiDettaglioItemBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Slot order is giorno_text, ore_text, totali_text, nota_text, which differs from the
        // parent's parameter order.
        viewsWithIds.put(R.id.giorno_text, 1);
        viewsWithIds.put(R.id.ore_text, 2);
        viewsWithIds.put(R.id.totali_text, 3);
        viewsWithIds.put(R.id.nota_text, 4);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 marks every bit dirty until the constructor's invalidateAll sets just 0x1.
     */
    private long dirtyFlags = -1L;

    public RapportiDettaglioItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 5 is the highest slot plus one; it must exceed every slot number in
        // viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private RapportiDettaglioItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots do not follow field order: giornoText comes from slot 1, notaText from 4,
        // oreText from 2 and totaliText from 3. All four are TextView, so a wrong slot shows the
        // wrong text instead of failing.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag used during mapping, then setRootTag attaches this binding to the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, clearing the flag is the whole rebind.
            dirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        // Only schedules the rebind; the flag stays set until executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use to write
        // it.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
