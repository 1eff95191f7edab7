/*
 * Concrete RapportiGraficoTotaliGiornoBinding that locates the layout's five id-bearing views and
 * its root in one tree walk when constructed. The resulting six-slot array is cast into the base
 * constructor's parameter order, and the root RelativeLayout is kept in mboundView0. The
 * constructor ends with invalidateAll, so the binding starts out pending. The dirty flag is the
 * only state: executeBindings zeroes it and hasPendingBindings reports it.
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

public class RapportiGraficoTotaliGiornoBindingImpl extends RapportiGraficoTotaliGiornoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Same table as RapportiGraficoTotaliGiornoBindingH500dpImpl, so both expect the same ids
        // with the same view types.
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

    public RapportiGraficoTotaliGiornoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RapportiGraficoTotaliGiornoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // a_mese maps to slot 3, so bindings[3] becomes aMese; contentLayout comes from slot 2.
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
            // Nonzero covers both the initial -1 and the 1 set by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Flag set first so that hasPendingBindings() is true while requestRebind() runs.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
