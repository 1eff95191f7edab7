package com.brinera.gestoreservizio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brinera.gestoreservizio.databinding.VisiteDettaglioBinding;
import com.brinera.gestoreservizio.databinding.VisiteDettaglioItemBinding;
import com.brinera.models.Nota;
import com.brinera.models.Visita;
import com.brinera.ui.BaseEntityActivity;
import com.brinera.ui.BaseEntityAdapter;
import com.brinera.ui.BaseEntityFragment;
import com.brinera.ui.BaseEntityProvider;
import com.brinera.ui.BaseEntityViewHolder;

import java.util.HashMap;

/**
 * Detail screen for one visit (IDvisita extra): shows the visit and hosts the list of its notes,
 * newest first. The FAB adds a note; the menu edits the visit or shows it on the map, the latter
 * hidden when this screen was opened from the map (fromMap extra).
 */
public class VisiteDettaglio extends BaseEntityActivity<Visita, VisiteDettaglioBinding> {

    private ActivityResultLauncher<Intent> launcher;

    @Override
    public boolean isDataValid() {
        // Nothing is edited here: the visit and its notes are saved by their own editors.
        return true;
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(entity.nome);
    }

    @Override
    public boolean isSaveMode() {
        // Always RESULT_OK, so the caller refreshes what new notes may have changed (due date,
        // last note).
        return true;
    }

    @Override
    public Visita loadEntity() {
        return Data.getVisita(getApplicationContext(), getIntent().getIntExtra("IDvisita", -1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showVisita();

        // The FAB opens the note editor for a new note of this visit.
        binding.fab.setOnClickListener(v -> ((BaseEntityFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).launchNewItem());

        // Whatever the editor or the map changed is shown again on return.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> showVisita());
    }

    private void showVisita() {
        binding.appBar.toolbar.setTitle(entity.nome);
        binding.contactIcon.setColor(entity.getColor(this));
        binding.contactIcon.setContactUri(entity.hasContact() && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED ? entity.getContactUri(this) : null);
        binding.firstText.setText(entity.localita);
        binding.firstText.setVisibility(entity.localita.isEmpty() ? View.GONE : View.VISIBLE);
        binding.secondText.setText(entity.indirizzo);
        binding.secondText.setVisibility(entity.indirizzo.isEmpty() ? View.GONE : View.VISIBLE);
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.visite_dettaglio, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_show_on_map).setVisible(entity.isLocationSet() && !getIntent().getBooleanExtra("fromMap", false));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_visita) {
            launcher.launch(new Intent(this, VisiteEdita.class).putExtra("IDvisita", entity.id));
            return true;
        } else if (item.getItemId() == R.id.action_show_on_map) {
            // fromVisitDetail lets the map close, instead of opening another detail, when this
            // visit's info window is tapped.
            launcher.launch(new Intent(this, MappaVisiteTerritori.class).putExtra("gotoIDvisita", entity.id).putExtra("fromVisitDetail", true));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.visite_dettaglio;
    }

    @Override
    public BaseEntityFragment createFragment() {
        VisiteNoteElenco fragment = new VisiteNoteElenco();
        Bundle bundle = new Bundle();
        bundle.putInt("IDvisita", entity.id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static class VisiteNoteElenco extends BaseEntityFragment<Nota> {

        /**
         * Looked up again on every call, so the list follows the cached visit.
         */
        Visita getVisita() {
            return Data.getVisita(requireContext(), requireArguments().getInt("IDvisita"));
        }

        @Override
        public Intent buildEditorIntent(Nota nota) {
            // A null note means a new one, so only the visit id is passed.
            Intent intent = new Intent(requireContext(), VisiteNotaEdita.class);
            intent.putExtra("IDvisita", getVisita().id);
            if (nota != null) {
                intent.putExtra("IDnota", nota.id);
            }
            return intent;
        }

        @Override
        public int getTitleResId() {
            return R.string.note;
        }

        @Override
        public int getMenuResId() {
            return R.menu.visite_dettaglio_azioni;
        }

        @Override
        public int getDeleteMessageResId() {
            return R.string.dialog_delete;
        }

        @Override
        public BaseEntityAdapter createAdapter(TextView emptyView) {
            return new BaseEntityAdapter(new BaseEntityProvider<Nota>() {
                @Override
                public HashMap getEntities() {
                    return getVisita().getChildren();
                }

                @Override
                public BaseEntityViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
                    return new NotaViewHolder(VisiteDettaglioItemBinding.inflate(inflater, parent, false));
                }

                @Override
                public boolean matches(Nota entity, String filter) {
                    // No filtering: every note matches.
                    return true;
                }
            }, emptyView);
        }

        class NotaViewHolder extends BaseEntityViewHolder<Nota> {
            VisiteDettaglioItemBinding binding;

            public NotaViewHolder(VisiteDettaglioItemBinding binding) {
                super(binding);
                this.binding = binding;
            }

            @Override
            public void bind(Nota item, String filter, boolean selectionMode, boolean selected) {
                super.bind(item, filter, selectionMode, selected);
                binding.firstText.setText(item.getDateTime());
                binding.secondText.setText(item.testo);
                // The mark is shown only on notes that count as a visit.
                binding.icon.setImageResource(android.R.drawable.checkbox_on_background);
                binding.icon.setVisibility(item.isVisita() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
