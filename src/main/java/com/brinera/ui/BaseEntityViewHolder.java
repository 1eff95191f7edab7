/*
 * Base row holder for entity lists: the row view is the root of a data binding. bind() stores the
 * entity in the row's tag and paints the selection background, and setClickListeners attaches both
 * handlers to the whole row.
 */
package com.brinera.ui;

import android.content.res.TypedArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brinera.gestoreservizio.R;
import com.brinera.models.DBentity;

public abstract class BaseEntityViewHolder<T extends DBentity> extends RecyclerView.ViewHolder {
    public BaseEntityViewHolder(ViewDataBinding db) {
        super(db.getRoot());
    }

    /**
     * Package-private, so only code in com.brinera.ui can attach listeners; both go on itemView,
     * so a tap anywhere in the row reaches them.
     */
    void setClickListeners(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.itemView.setOnClickListener(clickListener);
        this.itemView.setOnLongClickListener(longClickListener);
    }

    public void bind(T entity, String filterText, boolean selectionMode, boolean selected) {
        // Listeners can read the bound entity back from the view tag.
        this.itemView.setTag(entity);
        // Rows get the theme's colorPrimary only when both selectionMode and
        // selected are true; otherwise the background is 0 (transparent).
        TypedArray style = this.itemView.getContext().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        this.itemView.setBackgroundColor((!selectionMode || !selected) ? 0 : style.getColor(0, 0));
        style.recycle();
    }
}
