/*
 * Builds the day editing form binding: mapBindings fills sixteen slots, slot 1 with the included
 * app bar binding and slots 2 to 15 with the form views, and the constructor passes them to the
 * parent in parameter order. The app bar is made a contained binding, so invalidateAll,
 * executeBindings and hasPendingBindings reach into it as well as tracking this binding's own
 * dirty bit.
 */
package com.brinera.gestoreservizio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brinera.gestoreservizio.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brinera.ui.NumericControl;

public class RapportiGiornoEditaBindingImpl extends RapportiGiornoEditaBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // 16 is the root slot 0, the include slot 1 and fourteen views with ids at 2 to 15;
        // mapBindings receives the same number.
        includes = new IncludedLayouts(16);
        includes.setIncludes(0, new String[] {"app_bar_layout"},
            new int[] {1}, new int[] {R.layout.app_bar_layout});
        viewsWithIds = new SparseIntArray();
        // Each slot here must match one cast in the constructor; for example numeric_pubblicazioni
        // at 13 feeds numericPubblicazioni, the ninth argument counting appBar as the first.
        viewsWithIds.put(R.id.date_layout, 2);
        viewsWithIds.put(R.id.date_input, 3);
        viewsWithIds.put(R.id.numeric_ore, 4);
        viewsWithIds.put(R.id.numeric_minuti, 5);
        viewsWithIds.put(R.id.enabled_box, 6);
        viewsWithIds.put(R.id.form_container, 7);
        viewsWithIds.put(R.id.numeric_visite, 8);
        viewsWithIds.put(R.id.numeric_volantini, 9);
        viewsWithIds.put(R.id.numeric_riviste, 10);
        viewsWithIds.put(R.id.numeric_opuscoli, 11);
        viewsWithIds.put(R.id.numeric_libri, 12);
        viewsWithIds.put(R.id.numeric_pubblicazioni, 13);
        viewsWithIds.put(R.id.numeric_video, 14);
        viewsWithIds.put(R.id.note_input, 15);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 keeps every bit set until invalidateAll in the constructor replaces it with 0x2.
     */
    private long dirtyFlags = -1L;

    public RapportiGiornoEditaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen is one more than the highest slot, 15 for note_input.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }
    private RapportiGiornoEditaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Fields take slots out of order, for example numericLibri from slot 12, numericMinuti from 5,
        // formContainer from 7 and enabledBox from 6. The nine NumericControl casts accept any of
        // those controls, so swapping two entries runs without error but wires the wrong control.
        super(bindingComponent, root, 1
            , (AppBarLayoutBinding) bindings[1]
            , (TextInputEditText) bindings[3]
            , (TextInputLayout) bindings[2]
            , (LinearLayout) bindings[7]
            , (NumericControl) bindings[12]
            , (NumericControl) bindings[5]
            , (NumericControl) bindings[11]
            , (NumericControl) bindings[4]
            , (NumericControl) bindings[13]
            , (NumericControl) bindings[10]
            , (NumericControl) bindings[14]
            , (NumericControl) bindings[8]
            , (NumericControl) bindings[9]
            , (TextInputEditText) bindings[15]
            , (CheckBox) bindings[6]
            );
        // Must follow super, because this.appBar is only assigned by the parent constructor.
        setContainedBinding(this.appBar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the root and tags are set, so the first rebind starts from a complete
        // binding.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
        // The app bar binding is executed after this binding's own flag is cleared, outside the
        // lock.
        executeBindingsOn(appBar);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This binding's own dirty bit is 0x2.
            dirtyFlags = 0x2L;
        }
        // Marks the nested app bar dirty too, so one call invalidates the whole form.
        appBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // A pending rebind in the app bar makes this binding report pending even with its own
        // flags at zero.
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
