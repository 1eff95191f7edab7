/*
 * Binds the territory editor layout, which embeds app_bar_layout through an include, so this
 * binding owns a child AppBarLayoutBinding next to six plain views. The constructor maps the tree
 * into eight slots, registers the child as contained, tags the root and invalidates both bindings.
 * After that, each executeBindings pass clears this binding's flags and then runs any pending work
 * of the child. hasPendingBindings reports true while either side is dirty.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinera.gestoreservizio.R;

public class TerritoriEditaBindingImpl extends TerritoriEditaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 is the root, and 1 receives the AppBarLayoutBinding of the include found
        // under the view in slot 0 (the first argument). Slots 2 to 7 receive the six views listed
        // below, in the order the base constructor's casts expect.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"app_bar_layout"},
            new int[] {1},
            new int[] {R.layout.app_bar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.editDescrizione, 2);
        sViewsWithIds.put(R.id.editNote, 3);
        sViewsWithIds.put(R.id.editDate, 4);
        sViewsWithIds.put(R.id.imageContainer, 5);
        sViewsWithIds.put(R.id.editImage, 6);
        sViewsWithIds.put(R.id.removeImage, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public TerritoriEditaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private TerritoriEditaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 covers the included binding.
        super(bindingComponent, root, 1
            , (com.brinera.gestoreservizio.databinding.AppBarLayoutBinding) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the app bar binding to this one, so the child's rebind requests are served by this
        // binding's executeBindings rather than scheduled on their own.
        setContainedBinding(this.appBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(appBar);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0 belongs to the included binding, so the whole-layout flag is bit 1, value 2.
            mDirtyFlags = 2L;
        }
        // Invalidating the child as well makes a full rebind refresh the app bar too, not only
        // this layout.
        this.appBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

}
