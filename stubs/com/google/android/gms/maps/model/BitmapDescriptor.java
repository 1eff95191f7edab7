/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of play-services-maps (see
 * MapFragment): holds the marker image; beyond the real API, getBitmap reads it back.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
