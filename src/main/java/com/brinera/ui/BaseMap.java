/*
 * Base activity for screens hosting a Google map fragment: setupMap fetches the map
 * asynchronously, installs an info window that draws an icon per marker kind, restores the saved
 * camera and map type, enables the location layer when permission is held, then hands over to the
 * subclass through onMapReady. Camera and map type live in default shared preferences under keys
 * built from getMapKey, written in onStop and read back at the next setup. Markers added through
 * addMarker or addEntityMarker are recorded in markerEntities so the info window can find their
 * entity. Marker colours and icons are loaded into a static MarkerSettings that all map screens
 * share until resetMarkerSettings clears it.
 */
package com.brinera.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.ViewDataBinding;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brinera.gestoreservizio.R;
import com.brinera.models.Casa;
import com.brinera.models.Localizzabile;
import com.brinera.models.Visita;
import com.brinera.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseMap<B extends ViewDataBinding> extends BaseActivity<B> {
    /**
     * Static, so every map screen reuses one loaded set; onCreate loads it again only after
     * resetMarkerSettings has set it to null.
     */
    protected static MarkerSettings markerSettings;
    /**
     * Built on the first icon request and reused for every icon, so each call re-tints the same
     * shared layers before drawing them.
     */
    private static LayerDrawable markerLayers;
    /**
     * Maps each marker to its entity, or to null for markers added by addMarker; getIcon shows the
     * my-location icon for a null entry.
     */
    protected Map<Marker, Localizzabile> markerEntities = new HashMap<>();
    /**
     * Null until the async callback in setupMap runs; enableMyLocation uses it without a check, so
     * its callers here check getMap() first.
     */
    private GoogleMap googleMap;
    /**
     * Assigned in onCreate, so every camera and map-type helper requires onCreate to have run.
     */
    private SharedPreferences preferences;

    /**
     * Called last in the setupMap callback, after camera, map type and location layer are set,
     * with the Bundle that was passed to setupMap.
     */
    public abstract void onMapReady(GoogleMap googleMap, Bundle bundle);

    /**
     * Namespace for the preference keys: a key "home" gives keys such as "map_home_camera_zoom",
     * so screens returning the same key share a saved camera and map type.
     */
    public abstract String getMapKey();

    public static BitmapDescriptor getMarkerIcon(Resources resources, int color) {
        return createMarkerIcon(resources, color, false);
    }

    /**
     * Draws background, frame and glyph layers into a new bitmap at the layers' intrinsic size,
     * with the background tinted to the given colour and the glyph black or white. Each call sets
     * both tints before drawing, so no tint is carried over from a previous icon.
     */
    public static BitmapDescriptor createMarkerIcon(Resources resources, int color, boolean whiteGlyph) {
        // The drawables come from the resources of the first call; later calls reuse them whatever
        // resources they pass.
        if (markerLayers == null) {
            markerLayers = new LayerDrawable(new Drawable[]{
                    DrawableCompat.wrap(resources.getDrawable(R.drawable.ic_place_background)),
                    resources.getDrawable(R.drawable.ic_place_frame),
                    resources.getDrawable(R.drawable.ic_place_glyph)
            });
        }
        // Glyph layer is white or black, background layer takes the marker color
        DrawableCompat.setTint(markerLayers.getDrawable(2), whiteGlyph ? Color.WHITE : Color.BLACK);
        DrawableCompat.setTint(markerLayers.getDrawable(0), color);
        // ARGB_8888 keeps an alpha channel, so the area outside the pin stays transparent.
        Bitmap bitmap = Bitmap.createBitmap(markerLayers.getIntrinsicWidth(), markerLayers.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; otherwise the layers keep empty bounds and draw nothing.
        markerLayers.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        markerLayers.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * The latitude key stands for the whole saved camera, since saveCamera always writes all five
     * values together.
     */
    private boolean hasSavedCamera() {
        return this.preferences.contains("map_" + getMapKey() + "_camera_latitude");
    }

    public static void resetMarkerSettings() {
        markerSettings = null;
    }

    /**
     * The fallbacks apply only to keys that are missing; setupMap calls this only after
     * hasSavedCamera has found the latitude.
     */
    private CameraPosition loadSavedCamera() {
        float latitude = this.preferences.getFloat("map_" + getMapKey() + "_camera_latitude", 46.0f);
        float longitude = this.preferences.getFloat("map_" + getMapKey() + "_camera_longitude", 12.0f);
        float zoom = this.preferences.getFloat("map_" + getMapKey() + "_camera_zoom", 0.0f);
        float tilt = this.preferences.getFloat("map_" + getMapKey() + "_camera_tilt", 0.0f);
        // The bearing is read inline as the last constructor argument.
        return new CameraPosition(new LatLng(latitude, longitude), zoom, tilt, this.preferences.getFloat("map_" + getMapKey() + "_camera_bearing", 0.0f));
    }

    /**
     * Falls back to MAP_TYPE_NORMAL when no type was saved for this key.
     */
    private void restoreMapType() {
        GoogleMap map = this.googleMap;
        if (map != null) {
            map.setMapType(this.preferences.getInt("map_" + getMapKey() + "_map_type", GoogleMap.MAP_TYPE_NORMAL));
        }
    }

    /**
     * Coordinates are narrowed from double to float because SharedPreferences has no double type,
     * keeping about seven significant digits, e.g. 45.123456789 is stored as roughly 45.12346.
     */
    private void saveCamera(CameraPosition cameraPosition) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putFloat("map_" + getMapKey() + "_camera_latitude", (float) cameraPosition.target.latitude);
        edit.putFloat("map_" + getMapKey() + "_camera_longitude", (float) cameraPosition.target.longitude);
        edit.putFloat("map_" + getMapKey() + "_camera_zoom", cameraPosition.zoom);
        edit.putFloat("map_" + getMapKey() + "_camera_tilt", cameraPosition.tilt);
        edit.putFloat("map_" + getMapKey() + "_camera_bearing", cameraPosition.bearing);
        edit.apply();
    }

    /**
     * googleMap must be non-null here; onStop checks before calling.
     */
    private void saveMapType() {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt("map_" + getMapKey() + "_map_type", this.googleMap.getMapType());
        edit.apply();
    }

    /**
     * Animates to the smallest bounds holding every point from getEntities, with 16 dp padding. A
     * null or empty list is skipped because LatLngBounds.Builder.build throws when no point was
     * included.
     */
    protected void fitBoundsToMarkers() {
        // Each item is cast to LatLng, so a subclass overriding getEntities must return LatLng
        // points.
        ArrayList entities = getEntities();
        if (entities != null && !entities.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Iterator it = entities.iterator();
            while (it.hasNext()) {
                builder.include((LatLng) it.next());
            }
            GoogleMap map = this.googleMap;
            if (map != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), Utils.dpToPx(16)));
            }
        }
    }

    /**
     * The content view must already contain the R.id.map MapFragment. The map arrives
     * asynchronously, so googleMap stays null until the callback runs.
     */
    protected void setupMap(Bundle savedState) {
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            // Only the on-screen button is hidden; the blue location dot can still be enabled
            // below.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default window frame and makes the map ask
                    // getInfoContents for the body.
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // Inflated without a parent, since the map renders the returned view into its
                    // info window itself.
                    View view = BaseMap.this.getLayoutInflater().inflate(R.layout.maps_marker_info, null);
                    TextView titleView = view.findViewById(R.id.title);
                    TextView snippetView = view.findViewById(R.id.snippet);
                    ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(getIcon(marker));
                    titleView.setText(marker.getTitle());
                    snippetView.setText(marker.getSnippet());
                    return view;
                }

                // Chooses the icon by the marker's entity: no entity gets the my-location icon
                // tinted dark, a Visita a filled oval in the visit's colour, a Casa a villa or
                // house icon depending on isCondominio, and anything else no icon. The class
                // comparisons are exact, so a subclass of Visita or Casa falls into the no-icon
                // case.
                public Drawable getIcon(Marker marker) {
                    if (BaseMap.this.markerEntities.get(marker) == null) {
                        Drawable myLocator = BaseMap.this.getResources().getDrawable(R.drawable.ic_my_location);
                        myLocator.setColorFilter(BaseMap.this.getResources().getColor(R.color.dark), PorterDuff.Mode.SRC_ATOP);
                        return myLocator;
                    } else if (BaseMap.this.markerEntities.get(marker).getClass() == Visita.class) {
                        // Only the layer with id R.id.color inside the oval drawable is recoloured
                        // and returned.
                        GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) BaseMap.this.getResources().getDrawable(R.drawable.oval_shape_large)).findDrawableByLayerId(R.id.color);
                        drawable.setColor(((Visita) BaseMap.this.markerEntities.get(marker)).getColor(BaseMap.this.getApplicationContext()));
                        return drawable;
                    } else if (BaseMap.this.markerEntities.get(marker).getClass() != Casa.class) {
                        return null;
                    } else {
                        Drawable home = BaseMap.this.getResources().getDrawable(((Casa) BaseMap.this.markerEntities.get(marker)).isCondominio() ? R.drawable.ic_villa_dark_24dp : R.drawable.ic_house_dark_24dp);
                        home.setColorFilter(BaseMap.this.getResources().getColor(R.color.dark), PorterDuff.Mode.SRC_ATOP);
                        return home;
                    }
                }
            });
            // With no saved camera, the map fits to the markers the first time the camera becomes
            // idle; later moves are the user's.
            if (!hasSavedCamera()) {
                // One-shot listener: it removes itself before fitting, so the idle event at the
                // end of the fit animation does not start another fit.
                googleMap.setOnCameraIdleListener(() -> {
                    googleMap.setOnCameraIdleListener(null);
                    fitBoundsToMarkers();
                });
            } else {
                // A saved camera is applied at once, without animation.
                moveCamera(loadSavedCamera());
            }
            restoreMapType();
            // Checked here too because onStart may have run before the map existed, when
            // enableMyLocation was skipped.
            if (Utils.hasFineLocationPermission(getApplicationContext())) {
                enableMyLocation();
            }
            onMapReady(googleMap, savedState);
        });
    }

    public ArrayList getEntities() {
        return new ArrayList();
    }

    /**
     * Writes the global preference defaults first, then reads each icon and colour preference with
     * a resource integer as fallback. It replaces the static settings even if they are already
     * loaded, so every later marker uses the new values.
     */
    public void loadMarkerSettings(Context context) {
        Resources res = context.getResources();
        // With readAgain false, the defaults are applied only if they were not applied before, so
        // user choices are not overwritten.
        PreferenceManager.setDefaultValues(context, R.xml.preferences_global, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        markerSettings = new MarkerSettings();
        markerSettings.markerIcon = Utils.getIntPreferenceByResId(context, R.string.prefs_marker_normal_icon_key, res.getInteger(R.integer.default_marker_normal_icon));
        markerSettings.visitedIcon = Utils.getIntPreferenceByResId(context, R.string.prefs_marker_visited_icon_key, res.getInteger(R.integer.default_marker_visited_icon));
        markerSettings.pendingIcon = Utils.getIntPreferenceByResId(context, R.string.prefs_marker_pending_icon_key, res.getInteger(R.integer.default_marker_pending_icon));
        markerSettings.targetIcon = Utils.getIntPreferenceByResId(context, R.string.prefs_marker_selected_icon_key, res.getInteger(R.integer.default_marker_selected_icon));
        markerSettings.otherIcon = Utils.getIntPreferenceByResId(context, R.string.prefs_marker_other_icon_key, res.getInteger(R.integer.default_marker_other_icon));
        // Visits by due date: missed (or none) grey, the others in the visit list's to-do colours.
        markerSettings.missedColor = Color.GRAY;
        markerSettings.todayColor = Utils.getIntPreferenceByResId(context, R.string.visite_todo_today_position_color, res.getInteger(R.integer.visite_todo_today_position_default_color));
        markerSettings.tomorrowColor = Utils.getIntPreferenceByResId(context, R.string.visite_todo_tomorrow_position_color, res.getInteger(R.integer.visite_todo_tomorrow_position_default_color));
        markerSettings.futureColor = Utils.getIntPreferenceByResId(context, R.string.visite_todo_future_position_color, res.getInteger(R.integer.visite_todo_future_position_default_color));
    }

    public GoogleMap getMap() {
        return this.googleMap;
    }

    protected void moveCamera(CameraPosition cameraPosition) {
        GoogleMap map = this.googleMap;
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Toggles only between NORMAL and HYBRID; any other current type, such as a saved satellite
     * type, switches to NORMAL.
     */
    protected void toggleMapType() {
        GoogleMap map = this.googleMap;
        if (map != null) {
            map.setMapType(map.getMapType() == GoogleMap.MAP_TYPE_NORMAL ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Opens turn-by-turn navigation to the entity through the google.navigation URI scheme; when
     * no installed app resolves the intent nothing happens, which avoids an
     * ActivityNotFoundException.
     */
    protected void openNavigation(Localizzabile entity) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("google.navigation:ll=" + entity.getLat() + "," + entity.getLng()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    protected void openStreetView(Localizzabile entity) {
        // cbll carries the entity's coordinates; the view parameters after it are fixed for every
        // entity.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("google.streetview:cbll=" + entity.getLat() + "," + entity.getLng() + "&cbp=1,0,,0,1.0&mz=21"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * setMyLocationEnabled throws SecurityException without location permission, so callers check
     * both the permission and that the map exists.
     */
    public void enableMyLocation() {
        getMap().setMyLocationEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before setupMap's callback runs, since hasSavedCamera and restoreMapType
        // read it.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (markerSettings == null) {
            loadMarkerSettings(getApplicationContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 3467 must match the request code passed in onStart.
        if (requestCode == 3467 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && Utils.hasFineLocationPermission(getApplicationContext()) && getMap() != null) {
            enableMyLocation();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs at every start, so a refused permission is requested again each time the screen
        // returns.
        if (Utils.hasFineLocationPermission(getApplicationContext())) {
            if (getMap() != null) {
                enableMyLocation();
            }
        } else {
            Utils.requestLocationPermission(this, 3467);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleMap map = this.googleMap;
        if (map != null) {
            // Saving on every stop means the next setupMap restores the camera and type the user
            // last left.
            saveCamera(map.getCameraPosition());
            saveMapType();
        }
    }

    @Override
    protected BaseActivity.EdgeToEdgeConfig getEdgeToEdgeConfig() {
        return BaseActivity.EdgeToEdgeConfig.createWithoutBottomInset();
    }

    /**
     * Returns null without adding anything when the options or the map are null. The marker is
     * recorded with a null entity, so its info window shows the my-location icon.
     */
    protected Marker addMarker(MarkerOptions markerOptions) {
        GoogleMap map;
        if (markerOptions == null || (map = this.googleMap) == null) {
            return null;
        }
        Marker marker = map.addMarker(markerOptions);
        this.markerEntities.put(marker, null);
        return marker;
    }

    protected Marker addEntityMarker(Localizzabile entity) {
        GoogleMap map;
        // The entity builds its own options from the shared settings and may return null to be
        // left off the map; it is asked even before the map exists.
        MarkerOptions markerOptions = entity.getMarkerOptions(getApplicationContext(), markerSettings);
        if (markerOptions == null || (map = this.googleMap) == null) {
            return null;
        }
        Marker marker = map.addMarker(markerOptions);
        this.markerEntities.put(marker, entity);
        return marker;
    }

    /**
     * Removes the marker from markerEntities as well as from the map, so getIcon never looks up a
     * removed marker.
     */
    protected void removeMarker(Marker marker) {
        this.markerEntities.remove(marker);
        marker.remove();
    }

    /**
     * Plain holder filled by loadMarkerSettings and read by entities building their marker
     * options; the colour fields hold ARGB ints.
     */
    public static class MarkerSettings {
        public int missedColor;
        public int todayColor;
        public int tomorrowColor;
        public int futureColor;
        /** House markers. */
        public int markerIcon;
        public int otherIcon;
        public int pendingIcon;
        /** The marker placed by PickPosition. */
        public int targetIcon;
        public int visitedIcon;
    }
}
