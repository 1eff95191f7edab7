/*
 * Stand-in for com.google.android.gms.maps.Projection of play-services-maps (see MapFragment): a
 * plain linear projection. The camera target sits at the centre of the map view, and one pixel is
 * 360 / (256 * 2^zoom) degrees of latitude and of longitude.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    static double zoomFor(double degreesPerPixel) {
        double zoom = Math.log(360.0 / (256.0 * degreesPerPixel)) / Math.log(2);
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = degreesPerPixel(camera.zoom);
        return new LatLng(camera.target.latitude - (point.y - height / 2.0) * scale,
                camera.target.longitude + (point.x - width / 2.0) * scale);
    }
}
