/*
 * Edits one house record inside a group of houses of a territory: the number and note fields, an
 * editable cell grid, the position, and the visits started from it. The record is found through
 * the IDterritorio and IDgruppoCase extras, and a new one is created when IDcasa is missing. The
 * grid is attached shortly after onCreate, and saving writes the grid back as JSON before syncing.
 * The options menu is rebuilt from the position state and from the cells that have notes.
 * Broadcast receivers rebuild that menu when a location arrives and open the visit editor for a
 * cell, and every visit created is added to the result intent.
 */
package com.brinera.gestoreservizio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.brinera.gestoreservizio.databinding.TerritoriCasaEditaBinding;
import com.brinera.models.Casa;
import com.brinera.models.CasaGrid;
import com.brinera.models.GruppoCase;
import com.brinera.models.Localizzabile;
import com.brinera.ui.BaseEntityActivity;
import com.brinera.ui.BaseEntityFragment;
import com.brinera.ui.TouchLayout;
import com.brinera.utils.SearchLocation;
import com.brinera.utils.Utils;

import java.util.ArrayList;

/**
 * Relies on the base class for entity, binding, getResultIntent and the save flow, which calls
 * isDataValid and isSaveMode.
 */
public class TerritoriCasaEdita extends BaseEntityActivity<Casa, TerritoriCasaEditaBinding> {

    /**
     * Launches PickPosition; an OK result with lat and lng extras becomes the house position.
     */
    private ActivityResultLauncher<Intent> pickPositionLauncher;
    /**
     * Launches VisiteEdita; each OK result adds the created visit id to the result intent's
     * visite_create list.
     */
    private ActivityResultLauncher<Intent> visitEditLauncher;
    /**
     * Bundle key under which onSaveInstanceState stores the grid JSON and the delayed grid setup
     * in onCreate reads it back.
     */
    public static String gridKey = "si";
    /**
     * Rebuilds the menu on "refresh_menu" and on location broadcasts; it is registered on the
     * application context, so onDestroy must unregister it.
     */
    BroadcastReceiver refreshReceiver;
    /**
     * Handles "transform_to_visit" broadcasts by opening the visit editor for the row and column
     * carried in the intent.
     */
    BroadcastReceiver transformReceiver;

    /**
     * The same test decides the toolbar title, the initial focus and whether loadEntity creates a
     * record.
     */
    private boolean isNewCasa() {
        return !getIntent().hasExtra("IDcasa");
    }

    /**
     * Rebuilds the options menu, whose items depend on the position and on the cell notes (see
     * onPrepareOptionsMenu).
     */
    private void refreshMenu() {
        invalidateOptionsMenu();
    }

    /**
     * Note layout: the cell's coordinate label, a line break and the cell note, then the house
     * note on a new line only when it is not blank.
     */
    private void startVisitFromCell(int r, int c) {
        String note = entity.cg.getCoordinate(getApplicationContext(), r, c) + System.lineSeparator() + entity.cg.getCella(r, c).nota;
        if (!binding.nota.getText().toString().trim().isEmpty())
            note += System.lineSeparator() + binding.nota.getText().toString();
        openVisitEditor(note);
    }

    /**
     * The territory description (the master of the master) goes in as the location, and the group
     * description plus the typed number as the address. Coordinates are added only when lat is
     * set.
     */
    private void openVisitEditor(String note) {
        Intent i = new Intent(this, VisiteEdita.class);
        i.putExtra(VisiteEdita.Params.locationExtra, entity.getMasterEntity().getMasterEntity().descrizione);
        i.putExtra(VisiteEdita.Params.addressExtra, entity.getMasterEntity().descrizione + " " + binding.numero.getText().toString());
        i.putExtra(VisiteEdita.Params.noteExtra, note);
        if (entity.lat != null) {
            i.putExtra(VisiteEdita.Params.latExtra, entity.lat);
            i.putExtra(VisiteEdita.Params.lngExtra, entity.lng);
        }
        visitEditLauncher.launch(i);
    }

    @Override
    public boolean isDataValid() {
        // The current field text is copied into the entity here, so saving always uses what is on
        // screen and not the loaded values.
        entity.numero = binding.numero.getText().toString().trim();
        entity.nota = binding.nota.getText().toString().trim();
        // A house with both number and note blank is stored with "#" as its number, so it still
        // gets a label.
        if (entity.numero.isEmpty() && entity.nota.isEmpty()) {
            entity.numero = "#";
        }
        // json_data is refreshed from the grid before syncing, so the stored record carries the
        // current cell layout.
        entity.json_data = entity.cg.save();
        entity.syncDBsmart();
        // The action key is built from the group-list class and this house's group, so that list
        // can reload and show the change.
        Intent i = new Intent(TerritoriGruppoCase.buildActionKey(TerritoriGruppoCase.class, entity.getMasterEntity()));
        getApplicationContext().sendBroadcast(i);
        // The id is read after syncDBsmart, and the caller gets it through IDcasaCreata.
        getResultIntent().putExtra("IDcasaCreata", entity.id);
        return true;
    }

    @Override
    public void setupToolbar(Toolbar t) {
        // A new house has no number yet, so it gets a generic title; an existing one shows its
        // number, with group and territory as the subtitle.
        if (isNewCasa()) {
            t.setTitle(getResources().getString(R.string.title_add_casa));
        } else {
            t.setTitle(getResources().getString(R.string.home) + ": " + entity.numero);
            t.setSubtitle(entity.getMasterEntity().descrizione + " - " + entity.getMasterEntity().getMasterEntity().descrizione);
        }
    }

    @Override
    public boolean isSaveMode() {
        // A condominium house is worth saving even with empty fields; otherwise at least one of
        // the two fields must hold non-blank text.
        return entity.isCondominio() || !binding.numero.getText().toString().trim().isEmpty() || !binding.nota.getText().toString().trim().isEmpty();
    }

    @Override
    public Casa loadEntity() {
        // Missing extras fall back to -1 for both lookups.
        GruppoCase gc = Data.getTerritorio(getIntent().getIntExtra("IDterritorio", -1))
                .getChildById(getIntent().getIntExtra("IDgruppoCase", -1));
        if (isNewCasa()) {
            Casa casa = new Casa();
            casa.setMasterEntity(gc);
            // Coordinates passed by the caller take priority, and automatic location runs only
            // when there are none and the preference is on (default true).
            if (getIntent().hasExtra("latitude")) {
                casa.setLatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
                // The menu is invalidated so the position-dependent items match the coordinates
                // that were just set.
                refreshMenu();
            } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("get_location_automatically_territory", true)) {
                casa.requestLocation(this);
            }
            return casa;
        }
        // An existing house is looked up by its id among the group's children.
        return gc.getChildById(getIntent().getIntExtra("IDcasa", -1));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRawInputType only changes the keyboard offered; the field's key listener is not
        // replaced.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("numeric_ime_house_number", true)) {
            binding.numero.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (isNewCasa()) binding.numero.requestFocus();
        binding.numero.setText(entity.numero);
        binding.nota.setText(entity.nota);
        // The grid is built 100 ms later. An existing cg is kept; otherwise it comes from the
        // saved-state JSON, falling back to json_data. Until then cg is null, and
        // onPrepareOptionsMenu leaves the cell submenu alone.
        binding.gridView.postDelayed(() -> {
            if (entity.cg == null) {
                entity.cg = new CasaGrid(savedInstanceState != null ? savedInstanceState.getString(gridKey, entity.json_data) : entity.json_data);
            }
            binding.gridView.setGrid(entity.cg);
            binding.gridView.refresh();
            binding.gridView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
        }, 100);
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                refreshMenu();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_menu");
        filter.addAction(Localizzabile.BROADCAST_GOT_LOCATION);
        // RECEIVER_NOT_EXPORTED limits both receivers to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(getApplicationContext(), refreshReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        transformReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                // Missing row or column extras default to cell (0, 0).
                startVisitFromCell(i.getIntExtra("transform_to_visit_row", 0), i.getIntExtra("transform_to_visit_col", 0));
            }
        };
        ContextCompat.registerReceiver(getApplicationContext(), transformReceiver, new IntentFilter("transform_to_visit"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Both launchers are registered in onCreate, because the Activity Result API requires
        // registration before the activity is started.
        pickPositionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                entity.setLatLng(result.getData().getDoubleExtra("lat", 0), result.getData().getDoubleExtra("lng", 0));
                refreshMenu();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_position_set), Toast.LENGTH_LONG).show();
            }
        });
        visitEditLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                // The visit list is told to reload, so the new visit shows up there.
                getApplicationContext().sendBroadcast(new Intent(BaseEntityFragment.buildRefreshAction(VisiteElenco.class)));
                Toast.makeText(getApplicationContext(), R.string.toast_visit_created, Toast.LENGTH_LONG).show();
                // The list is read back from the result intent each time, so ids pile up over the
                // session, e.g. visits 5 then 8 give [5, 8]; a result without IDvisitaCreata adds
                // -1.
                ArrayList<Integer> createdVisits = getResultIntent().getIntegerArrayListExtra("visite_create");
                if (createdVisits == null) createdVisits = new ArrayList<>();
                createdVisits.add(result.getData().getIntExtra("IDvisitaCreata", -1));
                getResultIntent().putExtra("visite_create", createdVisits);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.house_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The receivers were registered on the application context and not the activity, so they
        // stay registered until they are unregistered here.
        super.onDestroy();
        getApplicationContext().unregisterReceiver(refreshReceiver);
        getApplicationContext().unregisterReceiver(transformReceiver);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Group 722 holds only the items onPrepareOptionsMenu adds to the visits submenu.
        if (item.getGroupId() == 722) {
            // Cell items carry (row + 1) as id and (col + 1) as order; (0, 0) is the whole house
            if (item.getItemId() == 0 && item.getOrder() == 0)
                openVisitEditor(binding.nota.getText().toString());
            else
                startVisitFromCell(item.getItemId() - 1, item.getOrder() - 1);
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                // Opens the map filtered to this house's territory and asks it to go to this
                // house.
                case R.id.action_show_on_map:
                    Intent i1 = new Intent(getApplicationContext(), MappaVisiteTerritori.class);
                    ArrayList<Integer> idTerritori = new ArrayList<>();
                    idTerritori.add(entity.getMasterEntity().getMasterEntity().id);
                    i1.putIntegerArrayListExtra("IDterritori", idTerritori);
                    i1.putExtra("gotoIDcasa", entity.id);
                    startActivity(i1);
                    return true;
                case R.id.action_pick_position_on_map:
                    // Any pending automatic location request is cancelled before the position is
                    // chosen by hand.
                    entity.cancelRequestLocation();
                    Intent i = new Intent(this, PickPosition.class);
                    // The current coordinates are passed only when both are set, so the picker can
                    // start from them.
                    if (entity.lat != null && entity.lng != null) {
                        i.putExtra("lat", entity.lat);
                        i.putExtra("lng", entity.lng);
                    }
                    pickPositionLauncher.launch(i);
                    return true;
                case R.id.action_get_position:
                    // The refresh receiver listens for Localizzabile.BROADCAST_GOT_LOCATION, so
                    // the menu is rebuilt when a location broadcast arrives.
                    entity.requestLocation(this);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_waiting_location), Toast.LENGTH_LONG).show();
                    return true;
                case R.id.action_get_position_address:
                    // Address lookup needs the network, so when offline it stops with a toast and
                    // no dialog is shown.
                    if (Utils.isOffline(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_not_connected_to_internet), Toast.LENGTH_LONG).show();
                        return true;
                    }
                    entity.cancelRequestLocation();
                    AlertDialog.Builder ad = new AlertDialog.Builder(this);
                    ad.setTitle(getResources().getString(R.string.action_get_position_address));
                    ad.setMessage(getResources().getString(R.string.msg_address_wizard));
                    final EditText input = new EditText(this);
                    // The query is prefilled as group description, typed number, then territory
                    // description, and the user can edit it before searching.
                    input.setText(entity.getMasterEntity().descrizione + " " + binding.numero.getText().toString() + " " + entity.getMasterEntity().getMasterEntity().descrizione);
                    input.setHint(getResources().getString(R.string.hint_address));
                    ad.setView(input);
                    ad.setPositiveButton(getResources().getString(R.string.action_get_position_from_address), (dialog, which) -> {
                        // SearchLocation gets the edited text and the entity to run the address
                        // search.
                        new SearchLocation(this, entity, input.getText().toString()).execute();
                        dialog.dismiss();
                    });
                    ad.setNegativeButton(getResources().getString(R.string.action_cancel), (dialog, which) -> dialog.dismiss());
                    ad.show();
                    return true;
                case R.id.action_clear_position:
                    entity.cancelRequestLocation();
                    entity.setLatLng(null, null);
                    refreshMenu();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_position_removed), Toast.LENGTH_LONG).show();
                    return true;
                case R.id.action_create_new_visit_from_scratch:
                    openVisitEditor(binding.nota.getText().toString());
                    return true;
                case R.id.action_resize_grid:
                    // The pending column and row counts live in the text views' tags, so both the
                    // gesture callback and the OK button read the same values.
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_grid_size, null);
                    TouchLayout touchLayout = dialogView.findViewById(R.id.TouchLayout);
                    TextView tvCols = dialogView.findViewById(R.id.tvCols);
                    TextView tvRows = dialogView.findViewById(R.id.tvRows);
                    tvCols.setTag(entity.cg.getColsCount());
                    tvCols.setText(Speech.formatCount(getApplicationContext(), entity.cg.getColsCount(), 17));
                    tvRows.setTag(entity.cg.getRowsCount());
                    tvRows.setText(Speech.formatCount(getApplicationContext(), entity.cg.getRowsCount(), 18).replace(" ", "\n"));
                    ad = new AlertDialog.Builder(this);
                    ad.setTitle(getResources().getString(R.string.warning));
                    ad.setMessage(getResources().getString(R.string.msg_resize_grid_warning));
                    ad.setNegativeButton(R.string.action_abort, (dialog, which) -> {
                    });
                    // An effectively final alias, so the lambdas below can add the confirm button
                    // to the warning dialog.
                    final AlertDialog.Builder ad2 = ad;
                    // Each step is applied only if the result stays at least 1, e.g. 3 columns
                    // with colStep -1 become 2, while 1 with -1 is ignored. The vibration fires
                    // once when either change is applied.
                    touchLayout.setOnStepDone((colStep, rowStep) -> {
                        Integer cols = (Integer) tvCols.getTag();
                        Integer rows = (Integer) tvRows.getTag();
                        if (((colStep != 0 && cols + colStep >= 1) || (rowStep != 0 && rows + rowStep >= 1)))
                            Utils.vibrate(this);
                        if (colStep != 0 && cols + colStep >= 1) {
                            tvCols.setTag(cols + colStep);
                            tvCols.setText(Speech.formatCount(getApplicationContext(), cols + colStep, 17));
                            tvCols.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
                        }
                        if (rowStep != 0 && rows + rowStep >= 1) {
                            tvRows.setTag(rows + rowStep);
                            tvRows.setText(Speech.formatCount(getApplicationContext(), rows + rowStep, 18).replace(" ", "\n"));
                            tvRows.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
                        }
                    });
                    AlertDialog.Builder ad0 = new AlertDialog.Builder(this);
                    ad0.setTitle(getResources().getString(R.string.condominio));
                    // Shrinking in either direction must first be confirmed in the warning dialog;
                    // growing is applied at once. For example, 4x3 to 3x3 asks for confirmation,
                    // while 3x3 to 4x3 does not. Rows are set before columns in both paths.
                    ad0.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        int c = (Integer) tvCols.getTag();
                        int r = (Integer) tvRows.getTag();
                        if (c > 0 && r > 0) {
                            if (entity.cg.getColsCount() > c || entity.cg.getRowsCount() > r) {
                                ad2.setPositiveButton(R.string.action_continue, ((dialog2, which2) -> {
                                    entity.cg.setRowsNumber(r);
                                    entity.cg.setColsNumber(c);
                                    binding.gridView.refresh();
                                }));
                                ad2.create().show();
                            } else {
                                entity.cg.setRowsNumber(r);
                                entity.cg.setColsNumber(c);
                                binding.gridView.refresh();
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    });
                    ad0.setView(dialogView);
                    ad0.create().show();
                    return true;
                case R.id.action_check_position_precision:
                    refreshMenu();
                    return true;
            }
        }
        // Cell items and any ids not matched above also reach the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Nothing is adjusted while entity is null.
        if (entity != null) {
            menu.findItem(R.id.action_clear_position).setVisible(entity.isLocationSet());
            // The map shortcut is hidden when the caller passed fromMap.
            menu.findItem(R.id.action_show_on_map).setVisible(entity.isLocationSet() && !getIntent().getBooleanExtra("fromMap", false));
            Menu m = menu.findItem(R.id.action_visits).getSubMenu();
            // The submenu is rebuilt only once the grid exists for a condominium. Item (0, 0) is
            // the whole house, then comes one item per cell with a non-blank note, id row+1 and
            // order col+1. For example, a 2x2 grid with a note only in cell (0, 1) gives items (0,
            // 0) and (1, 2).
            if (entity.cg != null && entity.isCondominio()) {
                int cols = entity.cg.getColsCount();
                int rows = entity.cg.getRowsCount();
                m.clear();
                m.add(722, 0, 0, R.string.condominio);
                for (int r = 0; r < rows; r++) {
                    for (int c = 0; c < cols; c++) {
                        String n = entity.cg.getCella(r, c).nota;
                        if (n != null && !n.trim().isEmpty()) {
                            m.add(722, r + 1, c + 1, entity.cg.getCoordinate(getApplicationContext(), r, c));
                        }
                    }
                }
            }
            // More than one item means at least one noted cell, so the submenu is shown; otherwise
            // only the plain new-visit action is shown.
            menu.findItem(R.id.action_visits).setVisible(m.size() > 1);
            menu.findItem(R.id.action_create_new_visit_from_scratch).setVisible(m.size() <= 1);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and fine-location permission is checked again
        // before location updates are started.
        if (requestCode == Localizzabile.REQUEST_POSITION_PERMISSION
                && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Utils.hasFineLocationPermission(this))
                    entity.requestLocationUpdates(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the menu on every resume, so it reflects any position change made while the
        // activity was away.
        refreshMenu();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps unsaved grid edits across recreation; onCreate's delayed setup reads them back
        // with gridKey.
        if (entity.cg != null)
            outState.putString(gridKey, entity.cg.save());
    }

    @Override
    public int getLayoutId() {
        // Layout bound to the binding type that the base class exposes as binding.
        return R.layout.territori_casa_edita;
    }
}
