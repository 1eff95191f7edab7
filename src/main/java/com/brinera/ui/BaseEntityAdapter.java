package com.brinera.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinera.models.DBentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This adapter lists the provider's entities filtered by text and sorted, with an optional
 * multi-selection mode.
 */
public class BaseEntityAdapter<T extends DBentity> extends RecyclerView.Adapter {

    // -------------------------------------------------------------------------
    // Campi
    // -------------------------------------------------------------------------
    protected List items;
    protected boolean selectionMode = false;
    protected boolean hasDeleted    = false;
    private String filterText       = "";
    protected List selectedItems    = new ArrayList();
    private BaseEntityProvider provider;
    private TextView emptyView;
    private View.OnClickListener onItemClickListener;
    private View.OnLongClickListener onItemLongClickListener;

    // -------------------------------------------------------------------------
    // Costruttore
    // -------------------------------------------------------------------------

    /**
     * @param provider  factory che crea e binda i ViewHolder di questa classe;
     *                  fornisce anche la fonte dei dati e la logica di match
     * @param emptyView view da mostrare/nascondere quando la lista è vuota
     */
    public BaseEntityAdapter(BaseEntityProvider provider, TextView emptyView) {
        this.provider  = provider;
        this.emptyView = emptyView;
        // The list loads inside the constructor, so provider and emptyView must already be
        // non-null.
        refresh();
    }

    // -------------------------------------------------------------------------
    // Getter / Setter pubblici
    // -------------------------------------------------------------------------

    /**
     * true se l'item è nella lista selezionata.
     * Ritorna false se la modalità selezione non è attiva.
     */
    public boolean isSelected(DBentity dbEntity) {
        // Outside selection mode this is false even if selectedItems still holds entries.
        return isSelectionMode() && getSelectedItems().contains(dbEntity);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Attiva o disattiva la modalità selezione.
     * Tutti i punti selezionati vengono ridisegnati
     * per rimuovere l'evidenziazione.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (selectionMode) {
            // Entering selection mode resets hasDeleted, so it reflects only deletions made during
            // the current session.
            hasDeleted = false;
        }
        // Aggiorna graficamente i punti che erano selezionati.
        int count     = getSelectedItems().size();
        // Positions are captured before the clear, because the rows must be redrawn without
        // highlight afterwards. Items no longer listed give -1 and are skipped.
        int[] indices = new int[count];
        for (int i = 0; i < getSelectedItems().size(); i++) {
            indices[i] = getItems().indexOf(getSelectedItems().get(i));
        }
        getSelectedItems().clear();
        for (int i = 0; i < count; i++) {
            int position = indices[i];
            if (position >= 0) notifyItemChanged(position);
        }
    }

    public void setOnItemClickListener(View.OnClickListener l)     { onItemClickListener = l; }
    public void setOnItemLongClickListener(View.OnLongClickListener l)  { onItemLongClickListener = l; }
    public String getFilterText() { return filterText; }
    public List getSelectedItems()  { return selectedItems; }
    public List getItems()          { return items; }

    // -------------------------------------------------------------------------
    // Ciclo di vita dati
    // -------------------------------------------------------------------------

    /**
     * Ricarica la lista dalla sorgente, applica il filtro di testo attivo,
     * ordina con il comparatore dell'entità e aggiorna la UI.
     */
    public void refresh() {
        // Filtra gli item dalla mappa interna al provider usando matches()
        items = new ArrayList();
        // The list is rebuilt from the provider's map on every call. The comparator comes from the
        // first matching item, so every entry must accept it. An empty result skips sorting.
        for (Object obj : provider.getEntities().values()) {
            DBentity dbEntity = (DBentity) obj;
            if (provider.matches(dbEntity, filterText)) {
                items.add(dbEntity);
            }
        }
        // Ordina
        if(!items.isEmpty())
            Collections.sort(items,((DBentity)items.get(0)).getComparator(emptyView.getContext()));
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    /**
     * Imposta il testo di filtro e ricarica la lista.
     */
    public void setFilterText(String filterText) {
        // The filter is trimmed, so " abc " and "abc" match alike. Null stays null and reaches
        // matches unchanged.
        this.filterText = filterText != null ? filterText.trim() : null;
        refresh();
    }

    /**
     * Rimuove tutti gli item correntemente selezionati dalla mappa del provider,
     * dalla lista corrente, dal DB e aggiorna la UI.
     */
    public void deleteSelected(Context context) {
        // Removing in descending position order keeps the pending positions valid. For example,
        // positions 2 and 5 are removed as 5, then 2.
        Collections.sort(selectedItems, (o1, o2) ->
                items.indexOf(o2) - items.indexOf(o1));

        Iterator it = selectedItems.iterator();
        while (it.hasNext()) {
            DBentity dbEntity = (DBentity) it.next();
            // The position is read before removal. It is -1 if the item is not listed (filtered
            // out): it is still deleted, but no row is removed from the view.
            int pos = items.indexOf(dbEntity);
            // The provider map is keyed by entity id.
            provider.getEntities().remove(dbEntity.id);
            items.remove(dbEntity);
            dbEntity.delete(context);
            // selectedItems is not cleared here; setSelectionMode(false) clears it when the mode
            // ends.
            hasDeleted = true;
            if (pos >= 0) notifyItemRemoved(pos);
        }
        // No refresh is done, so the remaining rows keep their order and filter.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Inverte lo stato selezionato di un punto e aggiorna la riga nella RecyclerView. */
    public void toggleSelection(DBentity dbEntity) {
        if (getSelectedItems().contains(dbEntity)) {
            getSelectedItems().remove(dbEntity);
        } else {
            getSelectedItems().add(dbEntity);
        }
        // Toggling works even outside selection mode. A row is redrawn only if it is currently
        // listed.
        int position = getItems().indexOf(dbEntity);
        if (position >= 0) notifyItemChanged(position);
    }


    // -------------------------------------------------------------------------
    // RecyclerView.Adapter implementation
    // -------------------------------------------------------------------------

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater)
                viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The provider must return a BaseEntityViewHolder, since onBindViewHolder casts to it.
        BaseEntityViewHolder viewHolder = provider.createViewHolder(viewGroup, layoutInflater);
        // Listeners are copied into each holder at creation, so they must be set before the first
        // holder is created.
        viewHolder.setClickListeners(onItemClickListener, onItemLongClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseEntityViewHolder baseViewHolder = (BaseEntityViewHolder) viewHolder;
        DBentity dbEntity = (DBentity) items.get(position);
        // The row is highlighted only when selection mode is on and the entity is selected.
        baseViewHolder.bind(dbEntity, filterText, isSelectionMode(), isSelected(dbEntity));
    }
}
