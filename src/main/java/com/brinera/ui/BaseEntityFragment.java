package com.brinera.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinera.gestoreservizio.R;
import com.brinera.gestoreservizio.Speech;
import com.brinera.gestoreservizio.databinding.MyrecyclerviewBinding;
import com.brinera.models.DBentity;
import com.brinera.utils.FileIO;
import com.brinera.utils.MyFileProvider;
import com.brinera.utils.Utils;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Fragment base per la visualizzazione e gestione di una lista selezionabile di entità.
 * Generalizza qualsiasi schermata con lista, azioni FAB, modalità selezione
 * multipla e condivisione tramite Intent, senza conoscere nulla delle
 * singole sottoclassi di {@link DBentity}.
 *
 * <h3>Responsabilità</h3>
 * <ul>
 *   <li>Setup del RecyclerView tramite {@link BaseEntityViewHolder}.</li>
 *   <li>Gestione della modalità selezione (long-press).</li>
 *   <li>Filtraggio tramite {@link BaseEntityProvider}.</li>
 *   <li>Esportazione (.gse) e condivisione (testo) degli elementi selezionati.</li>
 * </ul>
 *
 * <h3>Contratto per le sottoclassi</h3>
 * <ul>
 *   <li>Sovrascrivere {@link #setupRecyclerView} per cambiare la configurazione della lista.</li>
 *   <li>Implementare {@link #getMenuResId()} con il menu della modalità selezione.</li>
 *   <li>Implementare {@link #createAdapter(TextView)} ritornando un'istanza del proprio adapter.</li>
 *   <li>Implementare {@link #buildEditorIntent} per l'inserimento e la modifica degli item.</li>
 * </ul>
 */
public abstract class BaseEntityFragment<T extends DBentity> extends Fragment
        implements View.OnClickListener, View.OnLongClickListener {

    // -------------------------------------------------------------------------
    // Campi
    // -------------------------------------------------------------------------
    private ActionMode actionMode = null;

    /**
     * This is assigned in onViewCreated. The receivers and launcher callbacks below all use it
     * without a null check.
     */
    protected BaseEntityAdapter adapter;
    /**
     * This receiver is registered in onCreateView and unregistered in onDestroyView.
     */
    BroadcastReceiver refreshReceiver;
    BroadcastReceiver fabReceiver;

    /** Launcher per aggiungere un nuovo item; la lista si ricarica solo con RESULT_OK. */
    protected ActivityResultLauncher newItemLauncher;

    /** Launcher per la modifica di un item esistente. */
    protected ActivityResultLauncher editItemLauncher;

    // -------------------------------------------------------------------------
    // Metodi pubblici
    // -------------------------------------------------------------------------

    /**
     * Restituisce l'action string usata dal {@link BroadcastReceiver} di refresh.
     * Formato: {@code <SimpleName>_refresh_list} con il nome in uppercase.
     * Usato anche da {@link #getRefreshAction()}.
     */
    public static String buildRefreshAction(Class clazz) {
        // For example, a class named ListFragment gives "LISTFRAGMENT_refresh_list". Two classes
        // with the same simple name in different packages share one action.
        return clazz.getSimpleName().toUpperCase() + "_refresh_list";
    }

    /**
     * Ritorna l'action string usata dal {@link BroadcastReceiver} del fab.
     * Formato: {@code FAB + getRefreshAction}.
     */
    public String getFabActionName() {
        // For example, "FABLISTFRAGMENT_refresh_list". It builds on getRefreshAction, so an
        // override there changes this action too.
        return "FAB"+getRefreshAction();
    }

    /**
     * Ritorna il callback per la {@link ActionMode}.
     * Sovrascrivere per aggiungere logica aggiuntiva preservando il comportamento base.
     */
    public ModeCallback createModeCallback() {
        return new ModeCallback();
    }

    /** Ritorna l'action string per il refresh della lista. */
    public String getRefreshAction() {
        // getClass() returns the runtime subclass, so each concrete fragment listens on its own
        // action.
        return buildRefreshAction(getClass());
    }

    /**
     * Gestione dei 2 tipi di swipe del singolo item.
     * Ritornare non null abilita l'operazione swipe. (Override)
     */
    public SwipeListener getSwipeListener() {
        return null;
    }

    /**
     * Chiamato dopo l'eliminazione degli elementi selezionati (Override)
     */
    public void onDeleteCompleted(){
    }

    /** Imposta colore di sfondo e icona del FAB. */
    public void styleFab(Context context, FloatingActionButton button) {
        // The color falls back to 0 when the attribute is not defined in the current theme.
        TypedArray style = button.getContext().obtainStyledAttributes(new int[]{R.attr.colorAccent});
        button.setBackgroundTintList(ColorStateList.valueOf(style.getColor(0, 0)));
        style.recycle();
        button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add));
    }

    // -------------------------------------------------------------------------
    // Lifecycle del Fragment
    // -------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // Launchers must be registered before the fragment is started; the Activity Result API
        // throws if this is done later.
        newItemLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Unlike editItemLauncher, the list reloads only on RESULT_OK. The subclass
                    // hook runs for every result code.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        adapter.refresh();
                    }
                    onLauncherResult(result.getResultCode(), result.getData());
                }
        );
        editItemLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The list reloads whatever the result code.
                    adapter.refresh();
                    onLauncherResult(result.getResultCode(), result.getData());
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any broadcast carrying getRefreshAction() reloads the list.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                adapter.refresh();
            }
        };
        // Registered on the application context as not exported, so other apps cannot trigger it.
        // Unregistering must use the same context.
        ContextCompat.registerReceiver(
                requireActivity().getApplicationContext(),
                refreshReceiver,
                new IntentFilter(getRefreshAction()),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
        return inflateListBinding(container).getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishActionMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireActivity().getApplicationContext().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume. Each onResume creates a new receiver, so the two calls
        // must stay balanced.
        requireActivity().getApplicationContext().unregisterReceiver(fabReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A broadcast on getFabActionName() opens the new-item editor.
        fabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                launchNewItem();
            }
        };
        ContextCompat.registerReceiver(
                requireActivity().getApplicationContext(),
                fabReceiver,
                new IntentFilter(getFabActionName()),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header title doubles as the empty-list view passed to the adapter.
        TextView title = view.findViewById(R.id.my_header_title);
        title.setText(getTitleResId());

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);


        // The adapter constructor runs refresh, so the list is already loaded here.
        adapter = createAdapter(title);
        // Listeners are set before setAdapter so that the first view holders receive them.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        setupRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        // ---- ItemTouchHelper (abilitato solo se getSwipeListener() != null) ----
        SwipeListener swipeListener = getSwipeListener();
        if (swipeListener != null) {
            // With drag directions set to 0, only left and right swipes are handled.
            ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

                @Override
                public boolean onMove(RecyclerView r, RecyclerView.ViewHolder v, RecyclerView.ViewHolder t) {
                    return false; // drag non supportato
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // The entity is looked up by adapter position at swipe time, so it must match
                    // the list the adapter shows.
                    DBentity dbEntity = (DBentity) adapter.getItems().get(viewHolder.getAdapterPosition());
                    if (direction == ItemTouchHelper.LEFT) {
                        swipeListener.onSwipeLeft(viewHolder, dbEntity);
                    } else if (direction == ItemTouchHelper.RIGHT) {
                        swipeListener.onSwipeRight(viewHolder, dbEntity);
                    }
                    adapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    Utils.vibrate(requireActivity());
                }

                @Override
                public void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                                        RecyclerView.ViewHolder vh, float dX, float dY,
                                        int actionState, boolean isCurrentlyActive) {
                    List items = adapter.getItems();
                    // Negative positions are skipped, because items.get would throw on them.
                    if (vh.getAdapterPosition() >= 0) {
                        TypedArray style = recyclerView.getContext()
                                .obtainStyledAttributes(new int[]{R.attr.colorErrorContainer});
                        int backgroundColor = style.getColor(0, 0);
                        style.recycle();
                        style = recyclerView.getContext()
                                .obtainStyledAttributes(new int[]{R.attr.colorOnSurface});
                        int colorOnSurface = style.getColor(0, 0);
                        style.recycle();
                        DBentity dbEntity = (DBentity) items.get(vh.getAdapterPosition());

                        new RecyclerViewSwipeDecorator
                                .Builder(canvas, recyclerView, vh, dX, dY, actionState, isCurrentlyActive)
                                .addBackgroundColor(backgroundColor)
                                .setSwipeLeftLabelColor(colorOnSurface)
                                .setSwipeRightLabelColor(colorOnSurface)
                                .setSwipeLeftActionIconTint(colorOnSurface)
                                .setSwipeRightActionIconTint(colorOnSurface)
                                .addSwipeLeftActionIcon(swipeListener.getLeftIcon(dbEntity))
                                .addSwipeRightLabel(swipeListener.getRightLabel(dbEntity))
                                .addSwipeRightActionIcon(swipeListener.getRightIcon(dbEntity))
                                .addSwipeLeftLabel(swipeListener.getLeftLabel(dbEntity))
                                .create()
                                .decorate();
                    }
                    super.onChildDraw(canvas, recyclerView, vh, dX, dY, actionState, isCurrentlyActive);
                }
            };
            new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
        }
        // --------------------------------------------------------------------
    }

    // -------------------------------------------------------------------------
    // Contratto per le sottoclassi
    /**
     * Configura il RecyclerView: LayoutManager, decorazioni, animazioni.
     */
    public void setupRecyclerView(RecyclerView recyclerView) {
        // The default is a vertical list with dividers and the default animator. An override
        // replaces all three.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /** Resource ID del menu contestuale mostrato durante la modalità selezione. */
    public abstract int getMenuResId();

    /** Crea e restituisce l'adapter concreto per questa sottoclasse con il TextView mostrato a lista vuota. */
    public abstract BaseEntityAdapter createAdapter(TextView emptyView);

    /** Resource ID della stringa per il dialogo di conferma eliminazione. */
    public abstract int getDeleteMessageResId();
    /** Testo dell'intestazione della lista. */
    public abstract int getTitleResId();
    /**
     * Costruisce l'{@link Intent} da usare per modificare {@code entity}
     * ({@code null} per un nuovo item).
     * Se restituisce {@code null}, non viene lanciato nulla.
     */
    public abstract Intent buildEditorIntent(T entity);

    // -------------------------------------------------------------------------
    // Hook opzionali (override-abili)
    /**
     * Ritorna l'intent lanciato al click su un item.
     *
     * Sovrascrivere per aggiungere dati extra prima di lanciare. (Override)
     */
    public Intent createEditIntent(T dbEntity) {
        return buildEditorIntent(dbEntity);
    }

    /**
     * Chiamato quando l'Activity lanciata restituisce un risultato.
     *
     * @param resultCode {@link android.app.Activity#RESULT_OK} o
     *                   {@link android.app.Activity#RESULT_CANCELED}
     * @param data       l'intent di risultato (può essere null)
     */
    public void onLauncherResult(int resultCode, Intent data) {
        // Lasciato vuoto intenzionalmente; sovrascrivere se necessario.
    }

    /**
     * Chiamato quando l'utente tocca una voce del menu della modalità selezione
     * non gestita dalla logica base.
     *
     * @return {@code true} per chiudere la modalità selezione,
     *         {@code false} per mantenerla aperta.
     */
    public boolean onExtraMenuItemClicked(int itemId, List<T> items) {
        // By default, any unhandled item closes selection mode.
        return true; // di base chiude la modalità selezione
    }

    /**
     * Invocato ogni volta che la modalità selezione viene aggiornata.
     *
     * Sottoclassi possono usarlo per nascondere o mostrare voci del menu.
     *
     * @return {@code true} se il menu è stato aggiornato.
     */
    public boolean onPrepareActionMode(ActionMode actionMode,
                                       Menu menu,
                                       List<T> items) {
        return false;
    }

    // -------------------------------------------------------------------------
    // Launcher di base
    // -------------------------------------------------------------------------

    /** Lancia la schermata di inserimento di un nuovo item. */
    public void launchNewItem() {
        // A null entity means a new item. A null intent launches nothing.
        Intent intent = buildEditorIntent(null);
        if (intent != null) newItemLauncher.launch(intent);
    }

    // -------------------------------------------------------------------------
    // Gestione della modalità selezione multipla
    /**  Aggiunge o rimuove l'item dalla selezione.
     * Aggiorna il titolo della {@link ActionMode} e ne invalida il menu.
     * Chiude la modalità selezione se non resta nulla di selezionato.
     */
    protected void toggleItemSelection(DBentity dbEntity) {
        adapter.toggleSelection(dbEntity);

        if (actionMode != null) {
            // The title and menu are refreshed after every toggle, so onPrepareActionMode sees the
            // current selection.
            actionMode.setTitle(Speech.buildCountMessage(requireActivity(),adapter.getSelectedItems().size(), dbEntity.getSpeechEntity()));
            actionMode.setSubtitle(null);
            actionMode.invalidate();

            // Deselecting the last item ends the mode, and onDestroyActionMode then leaves
            // selection mode.
            if (adapter.getSelectedItems().isEmpty()) {
                actionMode.finish();
            }
        }

    }

    /** Termina la modalità selezione multipla in modo sicuro. */
    public void finishActionMode() {
        // This does nothing when no selection is active.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    // -------------------------------------------------------------------------
    // Click listeners
    public ViewDataBinding inflateListBinding(ViewGroup parent) {
        // The view is not attached to the parent, because the fragment manager attaches the view
        // returned from onCreateView.
        return MyrecyclerviewBinding.inflate(LayoutInflater.from(requireActivity()), parent, false);
    }

    @Override
    public void onClick(View view) {
        // Each row must carry its entity in the view tag; both click handlers cast it.
        DBentity dbEntity = (DBentity) view.getTag();
        // A tap opens the editor outside selection mode and toggles selection inside it.
        if (!adapter.isSelectionMode()) {
            Intent intent = createEditIntent((T) dbEntity);
            if (intent != null) editItemLauncher.launch(intent);
        } else {
            toggleItemSelection(dbEntity);
        }
    }

    /**
     * Callback invocato quando l'utente preme a lungo su un item della lista.
     * Avvia la modalità selezione se non è già attiva.
     *
     * Ritorna sempre {@code true} per consumare l'evento.
     */
    @Override
    public boolean onLongClick(View view) {
        // While already selecting, a long press is consumed without toggling.
        if (!adapter.isSelectionMode()) {
            ModeCallback modeCallback = createModeCallback();
            AppCompatActivity appCompatActivity = (AppCompatActivity) requireActivity();
            appCompatActivity.startSupportActionMode(modeCallback);
            toggleItemSelection((DBentity) view.getTag());
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // ModeCallback
    // -------------------------------------------------------------------------

    /**
     * Implementazione del {@link ActionMode.Callback} per la modalità selezione.
     *
     * Gestisce in modo esplicito tutti e quattro i callback del ciclo di vita
     * dell'ActionMode. Per le voci di menu non gestite delega a:
     * <ul>
     *   <li>{@link #onExtraMenuItemClicked}  </li>
     * </ul>
     */
    public class ModeCallback implements ActionMode.Callback {

        /**
         * Aggiorna il menu quando la selezione cambia.
         * Delega a {@link #onPrepareActionMode} per permettere alle
         * sottoclassi di mostrare o nascondere voci specifiche.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return BaseEntityFragment.this.onPrepareActionMode(mode, menu, adapter.getSelectedItems());
        }

        /**
         * Termina la modalità selezione
         * e libera il riferimento per permettere una nuova sessione.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This clears and redraws the selected rows. Resetting actionMode lets a new session
            // start.
            adapter.setSelectionMode(false);
            actionMode = null;
        }

        /**
         * Gestisce le voci del menu della modalità selezione.
         *
         * <p>Flusso:
         * <ol>
         *   <li>Verifica che la selezione non sia vuota e che
         *       {@link #actionMode} non sia {@code null}.</li>
         *   <li>Le azioni distruttive passano per {@link Dialogs.Confirm}.</li>
         *   <li>Le voci non gestite sono delegate a {@link #onExtraMenuItemClicked}.</li>
         * </ol>
         *
         * @return {@code true} se la voce è stata gestita dalla logica base.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // ------------------------------------------------------------------
            // Guard globale: senza selezione delega subito alla sottoclasse.
            // ------------------------------------------------------------------
            if (adapter.getSelectedItems().isEmpty() || actionMode == null) {
                // Even with nothing selected, the subclass gets the item. The built-in cases below
                // need at least one selected entity.
                if (onExtraMenuItemClicked(item.getItemId(),adapter.getSelectedItems())){
                    mode.finish();
                }
                // Returns false even when the subclass handled the item.
                return false;
            }

            switch (item.getItemId()) {

                // ----------------------------------------------------------------
                // Condivide i dati come testo.
                // Nessun prerequisito aggiuntivo oltre la guard iniziale.
                case R.id.share_option:

                    StringBuilder builder= new StringBuilder();
                    for (T entity : (List<T>)adapter.getSelectedItems()) {
                        if(builder.length()>0){
                            // Entries are separated by one blank line.
                            builder.append(System.lineSeparator() + System.lineSeparator());
                        }
                        builder.append(entity.saveText(requireActivity()));
                    }

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                    startActivity(Intent.createChooser(
                            intent,
                            getResources().getString(
                                    R.string.select_option_menu_share)));

                    mode.finish();
                    return true;

                // ----------------------------------------------------------------
                // Condivide i dati come file .gse
                // Nessun prerequisito aggiuntivo oltre la guard iniziale.
                case R.id.exportFile_option:
                    try {

                        for (T entity : (List<T>)adapter.getSelectedItems()) {
                            entity.getChildren();
                        }
                        String jsonPretty = DBentity.getGson().toJson(adapter.getSelectedItems());
                        // The exported file holds gzip-compressed JSON of the whole selection, so
                        // it must be decompressed before parsing.
                        byte[] compressedString = FileIO.gzipCompress(jsonPretty);
                        // The name depends only on count and kind, so exporting the same count and
                        // kind again overwrites the earlier file.
                        String fileName = Speech.getUnitName(
                                requireActivity(),
                                adapter.getSelectedItems().size(),
                                ((DBentity) adapter.getSelectedItems().get(0)).getSpeechEntity()
                        );

                        // scrittura direttamente dal byte[] compresso:
                        File file = new File(FileIO.getExternalFilesFolder(requireActivity()), fileName + ".gse");
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            fos.write(compressedString);
                        }

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("application/vnd.gsexport");
                        // The file is shared as a content URI built by MyFileProvider, not as a
                        // file path.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, MyFileProvider.getSafeUri(requireActivity(), file));
                        shareIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.select_option_menu_share));
                        startActivity(shareIntent);

                    } catch (IOException e) {
                        // Write errors are reported in a toast, and the mode still closes below.
                        Toast.makeText(requireActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                    mode.finish();
                    return true;

                // ----------------------------------------------------------------
                // Dialogo di conferma e rimozione definitiva dal database.
                // Prerequisiti: selezione non vuota + actionMode valido.
                case R.id.delete_option:
                    // The confirmation is asynchronous: this returns true at once and the mode
                    // stays open until the user answers.
                    Dialogs.Confirm.confirmWithResId(requireActivity(), () -> {
                        // Ri-verifica dei prerequisiti dentro il lambda:
                        // la selezione potrebbe essere cambiata tra la conferma
                        // e l'esecuzione se l'utente ha interagito con la lista.
                        if (adapter.getSelectedItems().isEmpty() || actionMode == null) return;
                        // The message is built while the selection is still intact.
                        String message = Speech.buildQuantityMessage(
                                BaseEntityFragment.this.requireActivity(),
                                adapter.getSelectedItems().size(),
                                ((DBentity) adapter.getSelectedItems().get(0)).getSpeechEntity()
                        );
                        // This removes the entities from the list, from the provider map and from
                        // the database.
                        adapter.deleteSelected(BaseEntityFragment.this.requireActivity());

                        mode.finish();
                        Toast.makeText(requireActivity(),message , Toast.LENGTH_LONG).show();

                        onDeleteCompleted();
                    }, getDeleteMessageResId());
                    return true;

                // ----------------------------------------------------------------
                // Fallback: delega alla sottoclasse.
                default:
                    if (onExtraMenuItemClicked(item.getItemId(), adapter.getSelectedItems())) {
                        mode.finish();
                    }
                    // Items delegated to the subclass return false.
                    return false;
            }
        }

        /**
         * Inizializza la modalità selezione:
         * <ol>
         *   <li>Inflate il menu (abbinando {@link #getMenuResId})</li>
         *   <li>Attiva la modalità selezione nell'adapter</li>
         * </ol>
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = requireActivity().getMenuInflater();
            inflater.inflate(getMenuResId(), menu);
            // The mode is stored so toggleItemSelection can update its title and menu.
            adapter.setSelectionMode(true);
            actionMode = mode;
            return true;
        }
    }


    // -------------------------------------------------------------------------
    // Helpers UI
    public AppCompatMultiAutoCompleteTextView setupSearchView(MenuItem item, int stringID) {

        // The item's action view must contain R.id.search_so_src_text.
        AppCompatMultiAutoCompleteTextView searchView = item.getActionView().findViewById(R.id.search_so_src_text);

        // A zero or negative id keeps the hint from the layout.
        if(stringID>0) searchView.setHint(stringID);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Typing filters only while the item is expanded. The filter stays active after
                // collapse, since nothing resets it here.
                if(item.isActionViewExpanded())
                    adapter.setFilterText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The current filter is restored into the field on expand.
                searchView.setText(adapter.getFilterText());
                // Focusing right after expansion may not open the keyboard, so it is delayed by
                // 100 ms.
                new Handler().postDelayed(() -> {
                    searchView.requestFocus();
                    Utils.showKeyboard(searchView);
                }, 100);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Utils.hideKeyboard(requireActivity());
                return true;
            }
        });
        return searchView;
    }

    /**
     * Callback per l'azione di swipe sugli item della lista.
     *
     * Le sottoclassi implementano i sei metodi riportati
     * per abilitare lo swipe senza duplicare codice.
     * Restituire {@code null} da {@link #getSwipeListener()} per disabilitarlo.
     */
    public interface SwipeListener<T> {

        /** Icona mostrata quando si scorre verso sinistra. */
        int getLeftIcon(T Entity);

        /** Label mostrato quando si scorre verso sinistra. */
        String getLeftLabel(T Entity);

        /**
         * Azione eseguita quando si supera la soglia di swipe verso sinistra.
         *
         * @param viewHolder il viewholder swipato
         * @param Entity elemento di {@link BaseEntityAdapter#getItems()}
         *                   corrispondente alla posizione swipata
         */
        void onSwipeLeft(RecyclerView.ViewHolder viewHolder, T Entity);

        /** Label mostrato quando si scorre verso destra. */
        String getRightLabel(T Entity);

        /** Icona mostrata quando si scorre verso destra. */
        int getRightIcon(T Entity);

        /**
         * Azione eseguita quando si supera la soglia di swipe verso destra.
         *
         * @param viewHolder il viewholder swipato
         * @param Entity elemento di {@link BaseEntityAdapter#getItems()}
         *                   corrispondente alla posizione swipata
         */
        void onSwipeRight(RecyclerView.ViewHolder viewHolder, T Entity);
    }
    // -------------------------------------------------------------------------
}
