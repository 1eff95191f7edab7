/*
 * Binds the rapporti_grafico_obiettivi view tree to RapportiGraficoObiettiviBinding by locating
 * the views listed in its id table in one pass at construction. mapBindings fills a seven-slot
 * array from the static table. The private constructor casts the slots into the base fields in the
 * base constructor's parameter order, and invalidateAll then marks the binding dirty and asks for
 * a rebind. With no bound expressions, executeBindings just resets mDirtyFlags to 0.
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

public class RapportiGraficoObiettiviBindingImpl extends RapportiGraficoObiettiviBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Same id-to-slot table as RapportiGraficoObiettiviBindingH500dpImpl, so both expect the
        // same six ids with the same view types.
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

    public RapportiGraficoObiettiviBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RapportiGraficoObiettiviBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: spinner_dato is mapped to slot 5, so bindings[5] becomes spinnerDato; a view of
        // another type under that id would make this cast throw ClassCastException.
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
            // The flag is set before requestRebind() so that hasPendingBindings() is already true
            // during that call.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
