/*
 * Fills the RapportiGraficoTotaliGiornoBinding fields from one pass over the
 * rapporti_grafico_totali_giorno view tree at construction. mapBindings sorts views into a
 * six-slot array by the static id table. The private constructor casts each slot to its field and
 * clears the root's tag, and invalidateAll sets mDirtyFlags and requests a rebind. executeBindings
 * has nothing to bind, so it only resets the flag that hasPendingBindings reads.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public class RapportiGraficoTotaliGiornoBindingH500dpImpl extends RapportiGraficoTotaliGiornoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 come from these ids and slot 0 is the root; each number must match an index
        // in the private constructor.
        sViewsWithIds.put(R.id.column_chart, 1);
        sViewsWithIds.put(R.id.content_layout, 2);
        sViewsWithIds.put(R.id.a_mese, 3);
        sViewsWithIds.put(R.id.da_mese, 4);
        sViewsWithIds.put(R.id.spinner_dato, 5);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // 0 once no bindings are pending
    private long mDirtyFlags = -1L;

    public RapportiGraficoTotaliGiornoBindingH500dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six is the root slot plus five ids; an id the layout lacks leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RapportiGraficoTotaliGiornoBindingH500dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace: column_chart is slot 1 and becomes columnChart, spinner_dato is slot 5 and
        // becomes spinnerDato, and da_mese is slot 4 and becomes daMese.
        super(bindingComponent, root, 0
            , (lecho.lib.hellocharts.view.ColumnChartView) bindings[1]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.Spinner) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Set before requestRebind() so that hasPendingBindings() already sees pending work.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
