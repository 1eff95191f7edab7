/*
 * Concrete binding for the monthly row: the two text views are mapped into slots 1 and 2, the root
 * into slot 0, and handed to the parent. Its only state is a dirty flag, set by invalidateAll,
 * cleared by executeBindings and read by hasPendingBindings.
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

public class RapportiElencoItemBindingImpl extends RapportiElencoItemBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // mese_text takes slot 1 and statistiche_text slot 2; slot 0 stays for the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.mese_text, 1);
        viewsWithIds.put(R.id.statistiche_text, 2);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 counts as pending until the constructor's invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1L;

    public RapportiElencoItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 3 covers slots 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private RapportiElencoItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // meseText comes from slot 1 and statisticheText from slot 2. Both are TextView, so swapped
        // slots would not fail, they would just swap the content.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The layout tag is cleared once mapping is done, then setRootTag ties this binding to the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so clearing the flag is the whole rebind.
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the single dirty bit and then schedules a rebind; executeBindings clears it
            // later.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks under the same lock that the other two methods use to write dirtyFlags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
