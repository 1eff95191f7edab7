/*
 * Edits one visit record: either a new one built from launch extras, or an existing one loaded by
 * its IDvisita extra. The base activity supplies entity and binding through loadEntity and
 * getLayoutId. onCreate copies entity fields into the form, and isDataValid copies the form back
 * and persists it; for a new visit it also registers the visit and opens the note editor.
 * Coordinates can come from launch extras, a device fix, the map picker or an address search, and
 * the menu is rebuilt when a location broadcast arrives or the map picker returns. The contact
 * link and color rating live on the contact icon until save.
 */
package com.brinera.gestoreservizio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.brinera.colorpicker.ColorPicker;
import com.brinera.gestoreservizio.databinding.VisiteEditaBinding;
import com.brinera.models.Localizzabile;
import com.brinera.models.Visita;
import com.brinera.ui.BaseEntityActivity;
import com.brinera.ui.Dialogs;
import com.brinera.utils.SearchLocation;
import com.brinera.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The type parameters tie the base activity's entity field to Visita and its binding field to the
 * generated layout binding.
 */
public class VisiteEdita extends BaseEntityActivity<Visita, VisiteEditaBinding> {
    /**
     * Created in onCreate and registered on the application context, so onDestroy must unregister
     * it on that same context. Each broadcast it receives only rebuilds the options menu.
     */
    BroadcastReceiver locationReceiver;
    /**
     * Holds the System.currentTimeMillis() values of recent taps on the address field.
     */
    ArrayList<Long> tapTimes = new ArrayList<>();
    /**
     * Opens PickPosition; a RESULT_OK with data sets the entity's coordinates from its lat and lng
     * extras.
     */
    private ActivityResultLauncher pickPositionLauncher;
    /**
     * Opens PickContact; an OK result carrying a data URI becomes the contact icon's linked
     * contact.
     */
    private ActivityResultLauncher pickContactLauncher;

    /**
     * Copies the form into the entity and saves it, always returning true. A blank name falls back
     * to the new-visit string, and a blank age to 0. The contact link is read back only while
     * READ_CONTACTS is granted, so without it the entity keeps its previous lookup key. A color
     * not found in the palette gives index -1, which is stored as 0.
     */
    @Override
    public boolean isDataValid() {
        // no per forza richiesto
        entity.nome = binding.editNome.getText().toString().trim();
        if (entity.nome.isEmpty())
            entity.nome = this.getResources().getString(R.string.visita_nuova);

        if (!binding.editEta.getText().toString().trim().isEmpty())
            entity.eta = Integer.parseInt(binding.editEta.getText().toString().trim());
        else
            entity.eta = 0;

        // no per forza richiesto
        entity.localita = binding.editLocalita.getText().toString().trim();

        // no per forza richiesto
        entity.indirizzo = binding.editIndirizzo.getText().toString().trim();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            entity.setContactLookup(Utils.getContactLookupKey(getContentResolver(), binding.contactIcon.getContactUri()));

        // set default if needed
        entity.rating = Visita.getColorIndexByColor(this, binding.contactIcon.getColor());
        if (entity.rating == -1)
            entity.rating = 0;

        // Persisting comes first; the new-visit branch below then registers the visit in the
        // shared cache under entity.id.
        entity.syncDB();

        if (isNewVisit()) {
            Data.getVisite(getApplicationContext()).put(entity.id, entity);
            // The chosen rating becomes the default that loadEntity reads for the next new visit.
            SharedPreferences.Editor editor = Utils.getPreferencesEditor(getApplicationContext());
            editor.putInt(getString(R.string.pref_default_rating), entity.rating);
            editor.apply();

            // Opens the note editor for the new visit, forwarding any suggested note text from
            // this activity's own launch intent.
            Intent intent = new Intent(this, VisiteNotaEdita.class);
            intent.putExtra("IDvisita", entity.id);
            if(getIntent().getStringExtra(VisiteEdita.Params.noteExtra)!=null)
                intent.putExtra(VisiteEdita.Params.noteExtra, getIntent().getStringExtra(VisiteEdita.Params.noteExtra));
            startActivity(intent);
            // The caller learns the new visit's id through the result intent.
            getResultIntent().putExtra("IDvisitaCreata", entity.id);
        }

        return true;
    }

    /**
     * The title follows the same new-or-edit test as isNewVisit.
     */
    @Override
    public void setupToolbar(Toolbar toolbar) {
        if (isNewVisit())
            toolbar.setTitle(this.getResources().getString(R.string.title_visit_create));
        else toolbar.setTitle(this.getResources().getString(R.string.title_visit_edit));
    }

    /**
     * True when the form holds input worth saving. Because && binds tighter than ||, locality and
     * address count only when non-blank and different from the suggested extra. Launched with
     * suggested_location "Roma" and nothing typed, the field holds "Roma" and alone yields false;
     * editing it to "Roma Nord" yields true. The comparison uses the untrimmed text.
     */
    @Override
    public boolean isSaveMode() {
        return binding.contactIcon.getContactUri() != null ||
                !binding.editNome.getText().toString().trim().isEmpty() || !binding.editEta.getText().toString().trim().isEmpty() || !binding.editLocalita.getText().toString().trim().isEmpty() && !binding.editLocalita.getText().toString().equals(this.getIntent().getStringExtra(Params.locationExtra)) || !binding.editIndirizzo.getText().toString().trim().isEmpty() && !binding.editIndirizzo.getText().toString().equals(this.getIntent().getStringExtra(Params.addressExtra));
    }

    /**
     * An existing visit is fetched by IDvisita. A new one starts from the suggested locality,
     * address and coordinates, but only the lat extra's presence is tested, so a missing lng extra
     * reads as 0. Without coordinates, a device fix is requested unless the auto-assign
     * preference, on by default, is turned off. Rating starts from the saved default, or 5.
     */
    @Override
    public Visita loadEntity() {
        if (!isNewVisit())
            return Data.getVisita(getApplicationContext(), getIntent().getIntExtra("IDvisita", -1));
        else {
            Visita visita = new Visita();
            if (getIntent().hasExtra(Params.locationExtra))
                visita.localita = getIntent().getStringExtra(Params.locationExtra);
            if (getIntent().hasExtra(Params.addressExtra))
                visita.indirizzo = getIntent().getStringExtra(Params.addressExtra);

            if (getIntent().hasExtra(Params.latExtra)) {
                // set geo from params
                visita.lat = getIntent().getDoubleExtra(Params.latExtra, 0);
                visita.lng = getIntent().getDoubleExtra(Params.lngExtra, 0);
            } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_auto_assign_coords), true)) {
                // set geo from current device location
                visita.requestLocation(this);
            }

            visita.rating = Utils.getIntPreferenceByResId(getApplicationContext(), R.string.pref_default_rating, 5);
            return visita;
        }
    }

    /**
     * A visit counts as new exactly when no IDvisita extra was given, whatever its value.
     */
    public boolean isNewVisit() {
        return !this.getIntent().hasExtra("IDvisita");
    }

    /**
     * Passes the typed name as a suggestion; the picked contact arrives in pickContactLauncher's
     * callback. Callers check READ_CONTACTS before calling this.
     */
    public void launchContactPicker() {
        Intent intent = new Intent(this, PickContact.class);
        intent.putExtra(PickContact.Params.suggestedNameKey, binding.editNome.getText().toString());
        pickContactLauncher.launch(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Editing an existing visit keeps the keyboard hidden, while a new visit instead focuses
        // the name field below.
        if (!isNewVisit())
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // fix per non mostrare la tastiera! (mostrata in automatico da android)

        binding.editNome.setText(entity.nome);
        if (isNewVisit())
            binding.editNome.requestFocus();
        // Age 0 means unset, so the field stays empty rather than showing 0.
        if (entity.eta > 0)
            binding.editEta.setText(entity.eta + "");
        binding.editLocalita.setText(entity.localita);

        binding.editIndirizzo.setText(entity.indirizzo);

        // The icon's contact and color are taken from the entity only on a fresh start, not when
        // the activity is recreated with saved state. Without READ_CONTACTS the icon gets no link,
        // even if the entity has one.
        if (savedInstanceState == null) {
            if (entity.hasContact() && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                binding.contactIcon.setContactUri(Utils.lookupContactUri(getApplicationContext(), entity.contactLookup));
            } else binding.contactIcon.setContactUri(null);
            binding.contactIcon.setColor(entity.getColor(getApplicationContext()));
        }

        // A tap opens the linked contact. With no link it picks one, first asking for
        // READ_CONTACTS under request code 3525 when needed; a grant then resumes the picker in
        // onRequestPermissionsResult.
        binding.contactIcon.setOnClickListener(view -> {
            if (binding.contactIcon.getContactUri() != null)
                binding.contactIcon.openContact();
            else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                    launchContactPicker();
                else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                            3525);
                }
            }
        });

        // A long press offers to unlink after confirmation; the entity changes only when the form
        // is saved. The event is always consumed.
        binding.contactIcon.setOnLongClickListener(v -> {
            if (binding.contactIcon.getContactUri() != null) {
                Utils.vibrate(this);
                Dialogs.Confirm.confirmWithResId(this, () -> binding.contactIcon.setContactUri(null), R.string.content_remove_contact_link);
            }
            return true;
        });

        ArrayList<String> arrayList = new ArrayList<>();
        SQLiteDatabase db = Data.getDatabase();
        // Distinct, trimmed, non-empty localities of all visits, ordered by locality, fill the
        // locality autocomplete list.
        Cursor cursor = db.query(true, "visita", new String[]{"trim(localita)"}, "localita!=''", null, null, null, "localita", null);

        if (cursor.moveToFirst()) {
            do {
                arrayList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        ArrayAdapter adapt = new ArrayAdapter<String>(this, R.layout.activity_visite_edita_autocomplete, arrayList);
        binding.editLocalita.setAdapter(adapt);

        // ten taps within five seconds copy the coordinates to the clipboard
        binding.editIndirizzo.setOnClickListener(v -> {
            // Each tap is logged, then entries older than five seconds are pruned, iterating
            // backwards so removals don't shift unvisited indices. Taps once a second from 0s to
            // 9s leave only the 4s to 9s entries at the last tap, six in all. Ten taps 0.4s apart,
            // ending at 3.6s, are all kept and trigger the copy.
            tapTimes.add(System.currentTimeMillis());
            for (int i = tapTimes.size() - 1; i >= 0; i--)
                if (tapTimes.get(i) < System.currentTimeMillis() - 5000)
                    tapTimes.remove(i);
            // The list is cleared whenever the threshold is hit, even without coordinates, so
            // another ten taps are needed. Locale.US keeps a decimal point whatever the device
            // locale.
            if (tapTimes.size() >= 10) {
                tapTimes.clear();
                if (entity.isLocationSet()) {
                    String coordinates = String.format(Locale.US, "%1$f, %2$f", entity.getLat(), entity.getLng());
                    ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("coordinate", coordinates));
                    Toast.makeText(getApplicationContext(), String.format("Now on clipboard: %s", coordinates), Toast.LENGTH_LONG).show();
                }
            }
        });

        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                supportInvalidateOptionsMenu();
            }
        };
        // Registered as not exported, so only broadcasts from this app reach it.
        ContextCompat.registerReceiver(getApplicationContext(), locationReceiver, new IntentFilter(Localizzabile.BROADCAST_GOT_LOCATION), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Both launchers are registered during onCreate, as the Activity Result API requires
        // registration before the activity is started.
        pickContactLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent contactPickIntent = result.getData();
                        if (contactPickIntent != null && contactPickIntent.getData() != null) {
                            binding.contactIcon.setContactUri(contactPickIntent.getData());
                        }
                    }
                }
        );

        pickPositionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Coordinates missing from the result data read as 0.
                    if (result.getResultCode() == VisiteEdita.RESULT_OK) {
                        if (result.getData() != null) {
                            entity.setLatLng(result.getData().getDoubleExtra("lat", 0), result.getData().getDoubleExtra("lng", 0));
                            supportInvalidateOptionsMenu();
                            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.message_coordinates_assigned), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Visibility of the reset item is decided later, in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_visite_edita, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate on the same application context.
        getApplicationContext().unregisterReceiver(locationReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        if (id == R.id.action_reset_location) {
            // Any pending device fix is cancelled before the coordinates are cleared; the menu
            // refresh then hides this item.
            entity.cancelRequestLocation();
            entity.setLatLng(null, null);
            supportInvalidateOptionsMenu();
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.message_coordinates_removed), Toast.LENGTH_LONG).show();
            return true;
        }
        if (id == R.id.action_location) {
            // Only refreshes the menu.
            supportInvalidateOptionsMenu();
            return true;
        }
        if (id == R.id.action_set_gps_location_get_update) {
            // Starts a device fix for this entity.
            entity.requestLocation(this);
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.message_trying_to_get_location), Toast.LENGTH_LONG).show();
            return true;
        } else if (id == R.id.action_set_gps_location_map) {
            // Cancels any pending fix first; the map opens at the current coordinates only when
            // both are set.
            entity.cancelRequestLocation();

            Intent intent = new Intent(this, PickPosition.class);
            if (entity.lat != null && entity.lng != null) {
                intent.putExtra("lat", entity.lat);
                intent.putExtra("lng", entity.lng);
            }

            pickPositionLauncher.launch(intent);

            return true;
        } else if (id == R.id.action_reset_gps_location) {
            // Address search needs connectivity. The query is prefilled with the address, a space,
            // then the locality, and SearchLocation works directly on this entity.
            if (Utils.isOffline(getApplicationContext()))
                Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.no_connectivity_error), Toast.LENGTH_LONG).show();
            else {
                entity.cancelRequestLocation();

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(this.getResources().getString(R.string.dialog_title_search_geo));
                builder.setMessage(this.getResources().getString(R.string.dialog_message_search_geo));

                EditText input = new EditText(this);
                input.setText(binding.editIndirizzo.getText().toString() + " " + binding.editLocalita.getText().toString());
                input.setHint(this.getResources().getString(R.string.dialog_search_geo_hint));
                builder.setView(input);

                builder.setPositiveButton(this.getResources().getString(R.string.button_find_geo), (dialog, which) -> {
                    new SearchLocation(this, entity, input.getText().toString()).execute();
                    dialog.dismiss();
                });
                builder.setNegativeButton(this.getResources().getString(R.string.button_action_cancel), (dialog, which) -> dialog.dismiss());
                Dialog mAlertDialog = builder.create();
                // Clearing these flags lets the dialog's EditText take focus and show the
                // keyboard.
                mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // fix per apertura tastiera

                mAlertDialog.show();
                input.requestFocus();
            }
            return true;
        } else if (id == R.id.action_requested_icon) {
            // Preselects the icon's current palette index. The choice only recolors the icon;
            // isDataValid maps the color back to a rating on save.
            ColorPicker.showSingleSelectDialog(this,
                    Visita.getColorIndexByColor(getApplicationContext(), binding.contactIcon.getColor()),
                    option -> binding.contactIcon.setColor(Visita.getColorByIndex(getApplicationContext(), option)));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every supportInvalidateOptionsMenu call in this class reruns this, showing the reset item
     * only when coordinates are set.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_reset_location).setVisible(entity.isLocationSet());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A location-permission grant resumes updates only if fine location is held, a 3525 grant
     * resumes the contact picker, and a 5467 grant re-resolves the icon's contact from the stored
     * lookup key. Denials and empty results do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Localizzabile.REQUEST_POSITION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Utils.hasFineLocationPermission(this))
                entity.requestLocationUpdates(this);
        } else if (requestCode == 3525 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchContactPicker();
        } else if (requestCode == 5467 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            binding.contactIcon.setContactUri(Utils.lookupContactUri(getApplicationContext(), entity.contactLookup));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the menu on each return to the foreground so the reset item matches the
        // entity's location.
        supportInvalidateOptionsMenu();
    }

    /**
     * Keys of the optional launch extras read by loadEntity, isSaveMode and isDataValid.
     */
    public abstract static class Params {
        public static String locationExtra = "suggested_location";
        public static String addressExtra = "suggested_address";
        public static String noteExtra = "suggested_note";
        public static String latExtra = "suggested_lat";
        public static String lngExtra = "suggested_lng";
    }

    /**
     * Tells the base activity which layout to inflate for the binding.
     */
    @Override
    public int getLayoutId() {
        return R.layout.visite_edita;
    }
}
