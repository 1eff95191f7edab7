/*
 * Locates the rapporti_grafico_totali views once, when constructed, and assigns them to the
 * RapportiGraficoTotaliBinding fields. The public constructor lets mapBindings fill a ten-slot
 * array using the static id table. The private constructor casts the slots into the base
 * constructor's parameter order, tags the root and calls invalidateAll. Nothing is bound by
 * expression, so executeBindings only zeroes mDirtyFlags, and hasPendingBindings tests it for
 * nonzero.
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

public class RapportiGraficoTotaliBindingH500dpImpl extends RapportiGraficoTotaliBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Nine ids take slots 1 to 9 while slot 0 is the root; spinner_dato feeds the field named
        // spinner.
        sViewsWithIds.put(R.id.line_chart, 1);
        sViewsWithIds.put(R.id.content_layout, 2);
        sViewsWithIds.put(R.id.a_mese, 3);
        sViewsWithIds.put(R.id.da_mese, 4);
        sViewsWithIds.put(R.id.spinner_dato, 5);
        sViewsWithIds.put(R.id.totale, 6);
        sViewsWithIds.put(R.id.progress_totale, 7);
        sViewsWithIds.put(R.id.media, 8);
        sViewsWithIds.put(R.id.progress_media, 9);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // 0 once no bindings are pending
    private long mDirtyFlags = -1L;

    public RapportiGraficoTotaliBindingH500dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten is the root slot plus nine ids; an id missing from the inflated layout leaves a null
        // slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RapportiGraficoTotaliBindingH500dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace: slot 6 holds the totale view and becomes totale, slot 7 holds progress_totale and
        // becomes progressTotale, and slot 9 holds progress_media and becomes progressMedia.
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (lecho.lib.hellocharts.view.LineChartView) bindings[1]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.ProgressBar) bindings[7]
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
                // There are no expressions to evaluate, so a rebind only marks the binding clean.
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
            // Set before requestRebind(), so hasPendingBindings() returns true inside that call.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
