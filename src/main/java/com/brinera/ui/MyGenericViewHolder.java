/*
 * Base holder for one list row. bind stores the item as the row's tag, where the fragment's click
 * handlers read it, and paints the themed selection color only for a selected row in selection
 * mode. The adapter calls setListeners once per holder, right after creating it.
 */
package com.brinera.ui;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brinera.gestoreservizio.R;
import com.brinera.models.DBentity;

abstract public class MyGenericViewHolder<T extends DBentity> extends  RecyclerView.ViewHolder {
    public MyGenericViewHolder(ViewDataBinding view) {
        super(view.getRoot());
    }

    public void bind(DBentity item, String filterText, boolean selectionMode, boolean selected) {
        this.itemView.setTag(item);
        TypedArray style = itemView.getContext().obtainStyledAttributes(new int[]{R.attr.color_selection});
        // Unselected rows are set to transparent explicitly, because a recycled holder may still
        // carry the selection color.
        itemView.setBackgroundColor(selectionMode && selected
                ? style.getColor(0, 0)
                : Color.TRANSPARENT);
        style.recycle();


    }

    void setListeners(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        itemView.setOnClickListener(clickListener);
        itemView.setOnLongClickListener(longClickListener);
    }

}
