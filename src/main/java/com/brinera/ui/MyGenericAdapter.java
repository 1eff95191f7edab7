/*
 * RecyclerView adapter that builds its list from the values of the provider's map, keeps those
 * that pass the provider's check against the filter text, sorts them, and shows the empty view
 * when none remain. It also keeps a selection list for selection mode, which the holders draw and
 * which deleteSelected removes from the map, the list and storage. items is a snapshot, so reload
 * must run after the filter or the source changes.
 */
package com.brinera.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinera.models.DBentity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MyGenericAdapter<T extends DBentity> extends RecyclerView.Adapter {

    private MyGenericProvider provider;
    protected List items;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    protected boolean selectionMode = false;
    private TextView emptyView;
    private String filterText = "";

    /**
     * Entering or leaving selection mode always starts from an empty selection.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public String getFilterText() {
        return filterText;
    }

    public List getItems() {
        return items;
    }

    protected List selectedItems = new ArrayList();

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Outside selection mode this is false even for an item still in selectedItems.
     */
    public boolean isSelected(T item) {
        return selectionMode && selectedItems.contains(item);
    }

    public List getSelectedItems() {
        return selectedItems;
    }

    public MyGenericAdapter(MyGenericProvider provider, TextView emptyView) {
        super();
        this.provider = provider;
        this.emptyView = emptyView;
        reload();
    }

    /**
     * Rebuilds the list; for example, with five values in provider.c() of which two pass
     * provider.b(item, filterText), items holds those two, sorted, and the empty view is hidden.
     */
    public void reload() {
        items = new ArrayList();
        Collection<T> rawItems = this.provider.c().values();
        for (T item : rawItems) {
            if (this.provider.b(item, filterText))
                items.add(item);
        }
        if (items.size() > 0) {
            // The comparator comes from an item instance, so sorting is done only when at least
            // one item exists.
            Collections.sort(items, ((T) items.get(0)).getComparator(emptyView.getContext()));
        }
        emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        notifyDataSetChanged();
    }



    public void setFilter(String filter) {
        // Surrounding spaces are dropped before filtering; a null filter stays null and is passed
        // as is to provider.b.
        this.filterText = filter != null ? filter.trim() : null;
        reload();

    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void toggleSelection(T item) {
        // Membership uses the items' equals, so a second toggle on the same item removes it.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyGenericViewHolder) holder).bind((DBentity) items.get(position), filterText, isSelectionMode(), isSelected((T) items.get(position)));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Listeners are attached once per holder; bind later stores the item as the view's tag so
        // the listeners can tell which item was tapped.
        MyGenericViewHolder myGenericViewHolder = provider.a(parent, inflater);
        myGenericViewHolder.setListeners(clickListener, longClickListener);
        return myGenericViewHolder;
    }


    public void deleteSelected(Context context) {
        // selectedItems itself is left as is here; it is cleared when selection mode is switched
        // off.
        for (T t : (List<T>) selectedItems) {
            provider.c().remove(t.id);
            items.remove(t);
            t.delete(context);

        }
        notifyDataSetChanged();
        emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);

    }
}
