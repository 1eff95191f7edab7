/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory of play-services-maps (see
 * MapFragment). Bounds are fitted with the stand-in's linear projection (Projection).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(map -> cameraPosition);
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            double width = Math.max(1, map.getWidth() - 2 * padding);
            double height = Math.max(1, map.getHeight() - 2 * padding);
            double degreesPerPixel = Math.max((bounds.northeast.longitude - bounds.southwest.longitude) / width,
                    (bounds.northeast.latitude - bounds.southwest.latitude) / height);
            float zoom = degreesPerPixel <= 0 ? Projection.MAX_ZOOM : (float) Projection.zoomFor(degreesPerPixel);
            CameraPosition current = map.getCameraPosition();
            return new CameraPosition(center, zoom, current.tilt, current.bearing);
        });
    }
}
