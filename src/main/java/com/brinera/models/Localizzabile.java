/*
 * Base for entities with an optional latitude and longitude that can be filled from the device
 * position. requestLocation checks for a GPS provider and the fine-location permission, and asks
 * for the permission under REQUEST_POSITION_PERMISSION when it is missing. requestLocationUpdates
 * registers one listener that stores the first accurate fix, saves it if the row already exists,
 * stops updates and sends BROADCAST_GOT_LOCATION within the app's package. The manager and
 * listener are kept in fields so that cancelRequestLocation and delete can stop a pending request.
 */
package com.brinera.models;

import com.google.gson.annotations.Expose;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brinera.gestoreservizio.R;
import com.brinera.ui.BaseMap;
import com.brinera.utils.Utils;

public abstract class Localizzabile extends DBentity {

    public static final int REQUEST_POSITION_PERMISSION = 15667;
    public static final String BROADCAST_GOT_LOCATION = "got_localizzabile_location";

    @Expose
    public Double lat;
    @Expose
    public Double lng;
    private LocationManager locationManager;
    private LocationListener locationListener;

    public void cancelRequestLocation() {
        if (locationManager != null && locationListener != null)
            locationManager.removeUpdates(locationListener);
    }

    @Override
    public void delete(Context c) {
        // Updates are stopped before the row is removed, so a late fix cannot write to a deleted
        // entity.
        cancelRequestLocation();
        super.delete(c);
    }

    @Override
    ContentValues getContentValues() {
        return null;
    }

    public double getDistanceTo(double latitude, double longitude) {
        // lat and lng are unboxed here, so the location must be set first.
        return Utils.greatCircleDistance(lat, lng, latitude, longitude);
    }

    public abstract MarkerOptions getMarkerOptions(Context context, BaseMap.MarkerSettings markerSettings);

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    @Override
    String getTableName() {
        return null;
    }

    public boolean isCasa() {
        // Uses an exact class comparison, so subclasses of Casa do not count.
        return getClass() == Casa.class;
    }

    public boolean isLocationSet() {
        // A null latitude or the point 0,0 counts as unset, matching how setLatLng stores
        // positions.
        return lat != null && (lat != 0 || lng != 0);
    }

    public boolean isVisita() {
        return getClass() == Visita.class;
    }

    public void requestLocation(Activity activity) {

        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        try {
            // Without a GPS provider nothing is requested; exceptions from the manager are printed
            // and swallowed.
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
                if (Utils.hasFineLocationPermission(activity))
                    requestLocationUpdates(activity);
                else
                    Utils.requestLocationPermission(activity, REQUEST_POSITION_PERMISSION);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(Activity activity) {

        // A listener left from an earlier request is removed, so only one stays registered.
        cancelRequestLocation();
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Fixes with an accuracy radius of 50 m or more are ignored, and the listener
                // keeps waiting.
                if (location.getAccuracy() < 50) {
                    setLatLng(location.getLatitude(), location.getLongitude());
                    // Only stored rows are updated here; a new entity keeps the coordinates in
                    // memory until its own syncDB inserts it.
                    if (id > 0)
                        syncDB();
                    cancelRequestLocation();
                    // setPackage limits the broadcast to receivers in this app.
                    activity.getApplicationContext().sendBroadcast(new Intent(BROADCAST_GOT_LOCATION).setPackage(activity.getPackageName()));
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                if (activity != null)
                    Toast.makeText(activity, activity.getString(R.string.alert_enable_gps), Toast.LENGTH_LONG).show();
                cancelRequestLocation();
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        // Uses the fused provider, or GPS on devices without it, with updates at least 10 ms apart
        // and after at least 20 m of movement.
        locationManager.requestLocationUpdates(locationManager.getAllProviders().contains(LocationManager.FUSED_PROVIDER)
                ? LocationManager.FUSED_PROVIDER : LocationManager.GPS_PROVIDER, 10, 20, locationListener);
    }

    @Override
    void setContentValues(ContentValues cv) {

    }

    public void setLatLng(LatLng latLng) {
        setLatLng(latLng.latitude, latLng.longitude);
    }

    public void setLatLng(Double latitude, Double longitude) {

        // Null or 0,0 clears both coordinates, so 0,0 never stands for a real position.
        if (latitude == null || (latitude == 0 && longitude == 0)) {
            lat = null;
            lng = null;
        } else {
            lat = latitude;
            lng = longitude;
        }
    }
}
