/*
 * Shows a map in one of two modes, chosen in onCreate from the "IDterritori" intent extra: with no
 * territories it shows visit markers, and otherwise it shows territory boundary polygons plus
 * their house markers. onMapReady adds the markers to markerEntities, inherited from BaseMap, and
 * wires the map listeners. In visits mode, location fixes highlight the nearest visit and show a
 * FAB that opens it. Tapping a marker starts a contextual action mode whose callback depends on
 * whether the entity is a house or a visit. Activity result launchers, registered in onCreate,
 * redraw or add markers when the screens started from here return.
 */
package com.brinera.gestoreservizio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.brinera.gestoreservizio.databinding.MapWithfabBinding;
import com.brinera.models.Casa;
import com.brinera.models.GruppoCase;
import com.brinera.models.Localizzabile;
import com.brinera.models.Territorio;
import com.brinera.models.Visita;
import com.brinera.ui.BaseEntityFragment;
import com.brinera.ui.BaseMap;
import com.brinera.ui.Dialogs;
import com.brinera.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class MappaVisiteTerritori extends BaseMap<MapWithfabBinding> implements LocationListener {

    /**
     * Serves both as the minimum distance passed to requestLocationUpdates and as the accuracy
     * limit that onLocationChanged applies to fixes not coming from GPS.
     */
    static float minAccuracyMeters = 20.0F;
    /**
     * Minimum time in milliseconds between location updates requested from each provider.
     */
    static int minUpdateIntervalMs = 1000;

    /**
     * Assigned in onCreate. The FAB helpers resetSelection and selectNearestVisit read
     * binding.fab, so they rely on this being set first.
     */
    MapWithfabBinding binding;

    /**
     * actionMode, selectedMarker and selectedItem describe the marker the user tapped and its
     * contextual bar; clearActionMode resets all three together.
     */
    ActionMode actionMode;
    Marker selectedMarker;
    Localizzabile selectedItem = null;
    /**
     * Visit highlighted because it is nearest to the device. It is tracked separately from the
     * tapped marker and drives the FAB.
     */
    Visita selectedVisit = null;
    /**
     * Empty means visits mode. Otherwise it is filled in onCreate in the order of the
     * "IDterritori" extra, and its first element is the current territory.
     */
    ArrayList<Territorio> territories = new ArrayList<>();
    /**
     * Parsed in onCreate from a string resource. Visits at this distance or further never become
     * the nearest visit.
     */
    double maxDistance;

    /**
     * All four launchers are registered in onCreate and are launched from map listeners, the FAB,
     * or the options menu.
     */
    private ActivityResultLauncher<Intent> detailLauncher;
    private ActivityResultLauncher<Intent> visitEditLauncher;
    private ActivityResultLauncher<Intent> houseEditLauncher;
    private ActivityResultLauncher<Intent> territoryEditLauncher;

    /**
     * Registers this activity with the GPS and network providers, each only when it is enabled, so
     * both can deliver fixes at the same time. Any exception, such as a SecurityException when
     * location permission is missing, is printed and otherwise ignored.
     */
    private void startLocationUpdates() {
        // Get the location manager
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locationManager != null) {
            try {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minUpdateIntervalMs, minAccuracyMeters, this);
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minUpdateIntervalMs, minAccuracyMeters, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopLocationUpdates(){
        // removeUpdates drops every registration of this listener, covering both providers and any
        // added later by onProviderEnabled.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locationManager != null) locationManager.removeUpdates(this);
    }

    /**
     * Restores the normal icon of the highlighted visit's marker, but only while that marker is
     * still on the map; if the marker was removed, findSelectedMarker would return null.
     */
    private void clearSelectedVisit(){
        if(selectedVisit != null){
            if(markerEntities.containsValue(selectedVisit)) findSelectedMarker().setIcon(selectedVisit.getIcon(this,markerSettings,false));
            selectedVisit = null;
        }
    }

    /**
     * Drops the proximity highlight and hides the FAB if it is showing.
     */
    private void resetSelection(){
        clearSelectedVisit();
        if(binding.fab.getVisibility() == View.VISIBLE){
            Utils.hideFabAnimated(binding.fab);
        }
    }

    /**
     * Highlights the visit nearest to the given coordinates and tints the FAB with that visit's
     * colour, or clears everything when no visit is close enough.
     */
    private void selectNearestVisit(double latitude, double longitude){
        Map.Entry<Marker, Localizzabile> closest = findNearestVisit(latitude,longitude);

        if(closest != null) {
            // Compares by reference, so the show animation runs only when the nearest visit
            // changes, not on every fix.
            if(closest.getValue() != selectedVisit) Utils.showFabAnimated(binding.fab);

            binding.fab.setBackgroundTintList(ColorStateList.valueOf(((Visita) closest.getValue()).getColor(getApplicationContext())));
            selectVisit((Visita) closest.getValue());
        }else{
            resetSelection();
        }
    }

    /**
     * Linear scan comparing entities by reference. Returns null when the selected visit has no
     * marker on the map, or when nothing is selected.
     */
    private Marker findSelectedMarker(){
        if(markerEntities.containsValue(selectedVisit)){
            for (Map.Entry<Marker, Localizzabile> entry : markerEntities.entrySet()) {
                if(selectedVisit == entry.getValue()) return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Only visits with a set location are candidates, and both comparisons are strict. Example:
     * with maxDistance 100 and visits at 30 and 80, the visit at 30 is returned; with one visit at
     * 150, the result is null.
     */
    private Map.Entry<Marker, Localizzabile> findNearestVisit(double latitude, double longitude){
        double smallestDistance = Double.MAX_VALUE;
        double calculatedDistance;

        Map.Entry<Marker, Localizzabile> closest = null;
        for (Map.Entry<Marker, Localizzabile> entry : markerEntities.entrySet()) {
            if(entry.getValue().isLocationSet() && entry.getValue() instanceof Visita){
                calculatedDistance = entry.getValue().getDistanceTo(latitude,longitude);
                if(calculatedDistance < smallestDistance && calculatedDistance < maxDistance){
                    smallestDistance = calculatedDistance;
                    closest = entry;
                }
            }
        }

        return closest;
    }

    private Territorio getCurrentTerritory(){
        // Null when the map is in visits mode.
        return territories.isEmpty() ? null : territories.get(0);
    }

    /**
     * Clears the previous highlight first so that only one marker shows the selected icon. It
     * expects the visit's marker to be present in markerEntities.
     */
    private void selectVisit(Visita visit){
        clearSelectedVisit();

        selectedVisit = visit;
        findSelectedMarker().setIcon(selectedVisit.getIcon(this,markerSettings,true));
    }

    private boolean isVisitSelected(Visita visit){
        return this.selectedVisit == visit;
    }

    /**
     * Chooses the title by mode, then replaces it with the first territory's description when
     * Main.isDarkThemeEnabled is true and territories exist.
     */
    private void updateTitle(){
        setTitle(territories.isEmpty() ? R.string.visite_title : R.string.territori_titolo);
        if (Main.isDarkThemeEnabled(getApplicationContext()) && !territories.isEmpty()){
            setTitle(getCurrentTerritory().descrizione);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // GPS fixes are always used, while fixes from other providers need an accuracy of at most
        // minAccuracyMeters. Example: a network fix reporting 35 m is ignored, one reporting 15 m
        // is used.
        if (location.getProvider().contentEquals(LocationManager.GPS_PROVIDER) || location.getAccuracy() <= minAccuracyMeters) selectNearestVisit(location.getLatitude(),location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Re-registers for the provider that has just been enabled, with the same interval and
        // distance as startLocationUpdates.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locationManager != null) locationManager.requestLocationUpdates(provider, minUpdateIntervalMs, minAccuracyMeters, this);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Without that provider the highlight could go stale, so the highlight and the FAB are
        // cleared.
        resetSelection();
    }

    /**
     * Only forgets the selection and hides the info window. It does not finish the action mode
     * itself, because it is called from onDestroyActionMode and before a new selection.
     */
    public void clearActionMode(){
        actionMode = null;
        if(selectedMarker != null) selectedMarker.hideInfoWindow();
        selectedMarker = null;
        selectedItem = null;
    }

    /**
     * Points used to fit the camera: the visit markers when no territory is shown,
     * otherwise the house markers and the boundary points of the territories.
     */
    @Override
    public ArrayList getEntities() {
        // Holds marker positions and the points from jsonToPoints, collected for fitting the
        // camera.
        ArrayList drawn = new ArrayList<>();

        if(territories.isEmpty()){
            // Visits only
            for (Marker key : markerEntities.keySet()) {
                if(markerEntities.get(key).isVisita()) drawn.add(key.getPosition());
            }
        }else{
            // Houses only
            for (Marker key : markerEntities.keySet()) {
                if(markerEntities.get(key).isCasa()) drawn.add(key.getPosition());
            }

            // Insert polygons' points
            for (Territorio territory : territories) {
                drawn.addAll(territory.jsonToPoints());
            }
        }

        return drawn;
    }

    @Override
    public String getMapKey() {
        // Distinguishes the three modes for BaseMap. For example, a single territory with id 7
        // gives "territorio7".
        if(territories.isEmpty()){
            return "visite";
        } else if(territories.size() == 1){
            return "territorio"+territories.get(0).id;
        } else {
            return "territori";
        }
    }

    @Override
    public void onMapReady(GoogleMap map, Bundle savedInstanceState) {

        for (Territorio territory : territories) {
            // When Main.isDarkThemeEnabled returns true, no house markers are added, but the
            // polygon below is still drawn.
            if(!Main.isDarkThemeEnabled(getApplicationContext())){
                for (GruppoCase groupHouses : territory.getChildren().values()) {
                    for (Casa house : groupHouses.getChildren().values()) {
                        Marker marker = addEntityMarker(house);

                        // The default of -1 means no house was requested. The "gotoDone" flag
                        // lives in the intent and is shared with the visit loop, so only the first
                        // match moves the camera.
                        if (getIntent().getIntExtra("gotoIDcasa", -1) == house.id && marker != null) {
                            // Move the camera to the requested house only once
                            if (!getIntent().getBooleanExtra("gotoDone", false)) {
                                getIntent().putExtra("gotoDone", true);
                                map.setOnCameraIdleListener(null); // the requested house replaces the fit
                                moveCamera(new CameraPosition(marker.getPosition(), 16f, 0, 0));
                                selectMarker(marker);
                            }
                        }
                    }
                }
            }
            territory.drawPolygon(getApplicationContext(),map);
        }

        if(!Main.isDarkThemeEnabled(getApplicationContext())){
            // Visits are added in both modes. In territory mode this puts them on the map, but
            // getEntities ignores them when fitting.
            for (Visita visit : Data.getVisite(getApplicationContext()).values()) {
                Marker marker = addEntityMarker(visit);
                if (getIntent().getIntExtra("gotoIDvisita", -1) == visit.id && marker != null){
                    // Move the camera to the requested visit only once
                    if(!getIntent().getBooleanExtra("gotoDone",false)){
                        getIntent().putExtra("gotoDone", true);
                        map.setOnCameraIdleListener(null); // the requested visit replaces the fit
                        moveCamera(new CameraPosition(marker.getPosition(),16f,0,0));
                        selectMarker(marker);
                    }
                }
            }
        }

        // Tapping the info window of the house this screen was opened for closes the map and
        // returns to the caller. Any other house opens the house editor.
        map.setOnInfoWindowClickListener(marker -> {
            Localizzabile entity = markerEntities.get(marker);
            if (entity.isCasa()) {
                if (getIntent().getIntExtra("gotoIDcasa", -1) == entity.id) {
                    finish();
                    return;
                }

                Intent intent = new Intent(this,TerritoriCasaEdita.class);
                // Two getMasterEntity hops go from the house to its group and then to the
                // territory.
                intent.putExtra("IDterritorio",((Casa) entity).getMasterEntity().getMasterEntity().id);
                intent.putExtra("IDgruppoCase",((Casa) entity).getMasterEntity().id);
                intent.putExtra("IDcasa",entity.id);

                intent.putExtra("fromMap", true);
                detailLauncher.launch(intent);
            } else if (entity.isVisita()) {
                // A visit closes the map only when the screen was opened to show that visit from
                // the visit detail. Otherwise its detail is opened.
                if (getIntent().getIntExtra("gotoIDvisita", -1) == entity.id && getIntent().getBooleanExtra("fromVisitDetail", false)) {
                    finish();
                }else{
                    Intent intent = new Intent(this, VisiteDettaglio.class);
                    intent.putExtra("IDvisita", markerEntities.get(marker).id);
                    intent.putExtra("fromMap", true);
                    detailLauncher.launch(intent);
                }
            }
        });

        map.setOnMarkerClickListener(marker -> {
            // Finishing the old mode first ensures its onDestroyActionMode runs before
            // selectMarker starts a new one.
            if (actionMode != null) actionMode.finish(); // only one marker at a time gets selected
            selectMarker(marker);
            // Returning false keeps the map's default behaviour, which centres the camera on the
            // marker and shows its info window.
            return false;
        });

        map.setOnMapClickListener(position -> {
            // A tap on empty map ends the action mode, and through onDestroyActionMode the
            // selection as well.
            if (actionMode != null) actionMode.finish();
        });

        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
                // Nothing
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Writes the dropped position back to the entity and persists it with syncDB.
                markerEntities.get(marker).setLatLng(marker.getPosition());
                markerEntities.get(marker).syncDB();
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                // Nothing
            }
        });
        if(!Main.isDarkThemeEnabled(getApplicationContext())){
            // A long press creates an entity at the pressed point: a visit in visits mode, or a
            // house in territory mode.
            map.setOnMapLongClickListener(point -> {
                // Start the appropriate launcher given the used map mode
                if(territories.isEmpty()){
                    Intent intent = new Intent(this,VisiteEdita.class);
                    intent.putExtra(VisiteEdita.Params.latExtra, point.latitude);
                    intent.putExtra(VisiteEdita.Params.lngExtra, point.longitude);
                    visitEditLauncher.launch(intent);
                } else {
                    Territorio territory = getCurrentTerritory();
                    // A territory without house groups has nowhere to put a new house, so the
                    // press is ignored.
                    if(territory == null || territory.getChildren().isEmpty()) return;

                    Intent intent = new Intent(this,TerritoriCasaEdita.class);
                    intent.putExtra("IDterritorio",territory.id);
                    // The group is the one whose index is stored under CURRENT_HOUSEGROUP plus the
                    // territory id, defaulting to index 0.
                    intent.putExtra("IDgruppoCase",territory.getChildAt(Utils.getIntPreference(getApplicationContext(), TerritoriDettaglio.CURRENT_HOUSEGROUP + territory.id,0)).id);
                    intent.putExtra("latitude", point.latitude);
                    intent.putExtra("longitude", point.longitude);
                    houseEditLauncher.launch(intent);
                }
            });
        }
    }

    @Override
    public void enableMyLocation(){
        super.enableMyLocation();
        // Location tracking only serves the nearest-visit highlight, so it starts only in visits
        // mode.
        if(territories.isEmpty()) startLocationUpdates();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops updates whenever the screen is no longer visible.
        stopLocationUpdates();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before setupMap and before any listener touches binding.fab.
        binding = inflateBinding(this,R.layout.map_withfab);

        setupMap(savedInstanceState);

        Toolbar toolbar = binding.mapBase.appBarLayout.toolbar;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Territories to show, if any
        if (getIntent().hasExtra("IDterritori")) {
            // Each id is resolved through Data.getTerritorio, keeping the extra's order, so the
            // first id becomes the current territory.
            territories.clear();
            for (Integer territoryId : getIntent().getIntegerArrayListExtra("IDterritori")) {
                territories.add(Data.getTerritorio(territoryId));
            }
        }
        updateTitle();

        binding.fab.setOnClickListener(view -> {
            if(selectedVisit != null){
                Intent intent = new Intent(this, VisiteDettaglio.class);
                intent.putExtra("IDvisita", selectedVisit.id);
                intent.putExtra("fromMap", true);
                detailLauncher.launch(intent);
            }
        });

        maxDistance = Double.valueOf(getResources().getString(R.string.max_distance));
        // Runs whatever the result code is. The selected entity may have been edited, so its
        // marker is removed, re-added from selectedItem and reselected. Markers are then added for
        // any visits listed under "visite_create".
        detailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if(selectedMarker != null){
                removeMarker(selectedMarker);
                Marker marker = addEntityMarker(selectedItem);
                if(marker != null) selectMarker(marker);

                if(result.getData() != null){
                    ArrayList<Integer> createdVisits = result.getData().getIntegerArrayListExtra("visite_create");
                    if(createdVisits != null){
                        for (Integer IDvisita : createdVisits) {
                            addEntityMarker(Data.getVisita(getApplicationContext(),IDvisita));
                        }
                    }
                }
            }
        });

        visitEditLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            int resultCode = result.getResultCode();
            // Adds a marker only when the editor returned RESULT_OK with data, and only when the
            // returned id resolves to a visit.
            if(resultCode == Activity.RESULT_OK && result.getData() != null){
                // If a new visit was created, we add a new marker even to this map
                Visita visit = Data.getVisita(getApplicationContext(),result.getData().getIntExtra("IDvisitaCreata",-1));
                if(visit != null) addEntityMarker(visit);
            }
        });

        houseEditLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            int resultCode = result.getResultCode();
            if(resultCode == Activity.RESULT_OK && result.getData() != null){
                Territorio territory = getCurrentTerritory();
                // The new house is looked up in the same stored house group used when the editor
                // was launched from the long press.
                addEntityMarker(territory.getChildAt(Utils.getIntPreference(getApplicationContext(), TerritoriDettaglio.CURRENT_HOUSEGROUP + territory.id,0)).getChildById(result.getData().getIntExtra("IDcasaCreata",0)));
            }

            // Visits listed under "visite_create" are added even when the result is not RESULT_OK.
            if(result.getData() != null){
                ArrayList<Integer> createdVisits = result.getData().getIntegerArrayListExtra("visite_create");
                if(createdVisits != null){
                    for (Integer IDvisita : createdVisits) {
                        addEntityMarker(Data.getVisita(getApplicationContext(),IDvisita));
                    }
                }
            }
        });

        territoryEditLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if(result.getResultCode() == Activity.RESULT_OK){
                // A territory left without boundaries closes the map. Otherwise the polygons of
                // all territories are drawn again and the title refreshed.
                if(!getCurrentTerritory().hasConfini()){
                    finish();
                }else{
                    // clear() removes markers as well as polygons, and only the polygons are drawn
                    // again here.
                    getMap().clear();
                    for (Territorio territory : territories) territory.drawPolygon(getApplicationContext(),getMap());
                    updateTitle();
                }
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Editing needs a territory, so the item stays hidden on the visits map.
        menu.findItem(R.id.map_edit_territorio).setVisible(Main.isDarkThemeEnabled(getApplicationContext()) && !territories.isEmpty());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mappa_visite_territori, menu);
        return true;
    }

    /**
     * Clears any previous selection, then starts the action mode that matches the entity kind and
     * makes sure the marker's info window is showing.
     */
    public void selectMarker(Marker marker){
        clearActionMode();
        selectedMarker = marker;

        if(markerEntities.get(marker).isCasa()){
            selectedItem = markerEntities.get(marker);
            actionMode = startSupportActionMode(new ModeCallbackCasa());
        }else if(markerEntities.get(marker).isVisita()){
            selectedItem = markerEntities.get(marker);
            actionMode = startSupportActionMode(new ModeCallbackVisita());
        }
        if (!marker.isInfoWindowShown()) marker.showInfoWindow();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            // map_fit refits the camera via BaseMap, map_satellite toggles the map type,
            // map_edit_territorio edits the current territory, and home closes the screen.
            case R.id.map_fit:
                fitBoundsToMarkers();
                return true;
            case R.id.map_satellite:
                toggleMapType();
                return true;
            case R.id.map_edit_territorio:
                Intent intent = new Intent(this, TerritoriEdita.class);
                intent.putExtra("IDterritorio", getCurrentTerritory().id);
                territoryEditLauncher.launch(intent);
                return true;
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Action mode for a house marker. It offers Street View, navigation and deletion, and hides
     * deletion when the screen was opened to go to a specific house.
     */
    private final class ModeCallbackCasa implements ActionMode.Callback {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.findItem(R.id.map_delete_casa).setVisible(selectedItem != null && !getIntent().hasExtra("gotoIDcasa"));
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // A mode that has been replaced by a newer one must not wipe the newer selection, so
            // it clears only while it is still the current mode.
            if (mode == actionMode) {
                clearActionMode();
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, android.view.MenuItem item) {
            if (selectedItem == null) return true;

            switch (item.getItemId()) {
                case R.id.map_street_view:
                    openStreetView(selectedItem);
                    break;
                case R.id.map_delete_casa:
                    if(selectedItem != null){
                        // Deletion happens only after the user confirms. The marker is then
                        // removed and the mode finished, which clears the selection.
                        Dialogs.Confirm.confirmWithResId(MappaVisiteTerritori.this, () -> {
                            selectedItem.delete(MappaVisiteTerritori.this);
                            Toast.makeText(getApplicationContext(), Speech.buildQuantityMessage(getApplicationContext(), 1, 15), Toast.LENGTH_LONG).show();
                            removeMarker(selectedMarker);
                            actionMode.finish();
                        }, R.string.confirm_delete_casa);
                    }
                    break;
                case R.id.map_navigate:
                    openNavigation(selectedItem);
                    break;
            }

            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MappaVisiteTerritori.this.getMenuInflater().inflate(R.menu.map_casa_action_mode, menu);
            return true;
        }
    }

    /**
     * Action mode for a visit marker. It offers deletion, Street View, navigation, and setting the
     * visit's to-do date.
     */
    private final class ModeCallbackVisita implements ActionMode.Callback {
        /**
         * Holds the date being picked while the date picker dialog is open.
         */
        Calendar selectedDate = null;

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.findItem(R.id.map_delete_visita).setVisible(selectedItem != null && !getIntent().hasExtra("gotoIDvisita"));
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (mode == actionMode) {
                clearActionMode();
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, android.view.MenuItem item) {
            Visita visit = (Visita) selectedItem;
            if (selectedItem == null) return true;

            switch (item.getItemId()) {
                case R.id.map_delete_visita:
                    Dialogs.Confirm.confirmWithResId(MappaVisiteTerritori.this, () -> {
                        // If the deleted visit is the proximity highlight, it is cleared while its
                        // marker still exists, so that its icon can be restored and the FAB
                        // hidden.
                        if(isVisitSelected(visit)) resetSelection();

                        // Drop it from the in-memory cache as well
                        Data.getVisite(MappaVisiteTerritori.this.getApplicationContext()).remove(Integer.valueOf(visit.id));
                        visit.delete(MappaVisiteTerritori.this);

                        Toast.makeText(getApplicationContext(), Speech.buildQuantityMessage(getApplicationContext(), 1, 0), Toast.LENGTH_LONG).show();
                        removeMarker(selectedMarker);
                        actionMode.finish();

                        // The broadcast asks the VisiteElenco screen to refresh its data after the
                        // deletion.
                        getApplicationContext().sendBroadcast(new Intent(BaseEntityFragment.buildRefreshAction(VisiteElenco.class)));
                    }, R.string.confirm_delete_visita);
                    break;
                case R.id.map_street_view:
                    openStreetView(visit);
                    break;
                case R.id.map_navigate:
                    openNavigation(visit);
                    break;
                case R.id.map_mark_today:
                    // Each "mark" action sets the to-do date, then rebuilds the icon while keeping
                    // the proximity highlight state.
                    visit.setToDo(new Date());
                    selectedMarker.setIcon(visit.getIcon(getApplicationContext(), markerSettings,isVisitSelected(visit)));
                    actionMode.finish();
                    break;
                case R.id.map_mark_tomorrow:
                    Calendar tomorrow = Calendar.getInstance();
                    // Adds one calendar day to the current date and time.
                    tomorrow.add(Calendar.DATE, 1);
                    visit.setToDo(tomorrow.getTime());
                    selectedMarker.setIcon(visit.getIcon(getApplicationContext(),markerSettings,isVisitSelected(visit)));
                    actionMode.finish();
                    break;
                case R.id.map_mark_date:
                    selectedDate = Calendar.getInstance();
                    // The picker reports its choice asynchronously. The lambda uses the captured
                    // visit, and selectedMarker as it is when the choice arrives.
                    Dialogs.DatePicker.showForCalendar(MappaVisiteTerritori.this.getSupportFragmentManager(), selectedDate, chosenDate -> {
                        selectedDate = chosenDate;
                        visit.setToDo(selectedDate.getTime());
                        selectedMarker.setIcon(visit.getIcon(getApplicationContext(), markerSettings,isVisitSelected(visit)));
                        actionMode.finish();
                    });
                    break;
                case R.id.map_mark_none:
                    // Null clears the to-do date.
                    visit.setToDo(null);
                    selectedMarker.setIcon(visit.getIcon(getApplicationContext(),markerSettings,isVisitSelected(visit)));
                    actionMode.finish();
                    break;
            }

            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MappaVisiteTerritori.this.getMenuInflater().inflate(R.menu.map_visita_action_mode, menu);
            return true;
        }
    }
}
