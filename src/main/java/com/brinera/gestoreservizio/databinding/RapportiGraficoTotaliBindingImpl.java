/*
 * Concrete RapportiGraficoTotaliBinding that finds the nine named views of its layout in a single
 * tree walk at construction. mapBindings places each view by id into a ten-slot array, and the
 * private constructor casts the slots into the base fields and keeps the root RelativeLayout in
 * mboundView0. invalidateAll then marks the binding dirty and schedules a rebind. Dirty state
 * lives only in mDirtyFlags, guarded by synchronized blocks so threads reading and writing it see
 * a consistent value.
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

public class RapportiGraficoTotaliBindingImpl extends RapportiGraficoTotaliBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Identical table to RapportiGraficoTotaliBindingH500dpImpl; each index must stay in step
        // with the cast that reads it in the private constructor.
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

    public RapportiGraficoTotaliBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A view id with no match in the tree leaves its slot null, and the cast then passes null
        // into a field marked @NonNull.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RapportiGraficoTotaliBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to fields out of order. For example, media is slot 8 and
        // progressTotale is slot 7.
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
        // Records this binding on the root view so it can be looked up from that view.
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
            // Set before requestRebind() so that hasPendingBindings() is already true during it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
