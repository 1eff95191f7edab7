/*
 * Concrete binding for the rapporti_grafico_obiettivi views that locates them once, at
 * construction, and hands them to the base class fields. The public constructor has mapBindings
 * walk the root's view tree into a seven-slot array, guided by the static id-to-slot table. The
 * private constructor then casts each slot into place, tags the root and marks the binding dirty.
 * No expressions are bound, so executeBindings only clears mDirtyFlags, and hasPendingBindings
 * reports whether it is still nonzero.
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

public class RapportiGraficoObiettiviBindingH500dpImpl extends RapportiGraficoObiettiviBinding  {

    /**
     * Null because this layout declares no included binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 stays free for the root view. Each of ids 1 to 6 feeds one cast in the private
        // constructor, so renumbering here needs the matching index changed there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pie_chart, 1);
        sViewsWithIds.put(R.id.content_layout, 2);
        sViewsWithIds.put(R.id.a_mese, 3);
        sViewsWithIds.put(R.id.da_mese, 4);
        sViewsWithIds.put(R.id.spinner_dato, 5);
        sViewsWithIds.put(R.id.title_text, 6);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // 0 once no bindings are pending
    private long mDirtyFlags = -1L;

    public RapportiGraficoObiettiviBindingH500dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven covers slot 0 plus the six ids; any id the inflated layout lacks leaves its slot
        // null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RapportiGraficoObiettiviBindingH500dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: spinnerDato is slot 5
        // and pieChart is slot 1. Moving an id to another slot means fixing the matching cast
        // here.
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.Spinner) bindings[3]
            , (lecho.lib.hellocharts.view.PieChartView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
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
            // Set before requestRebind() runs, so hasPendingBindings() already reports true during
            // that call.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
