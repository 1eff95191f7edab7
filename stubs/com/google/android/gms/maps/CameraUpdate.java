/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of play-services-maps (see MapFragment):
 * computes the new camera from the map's current one and its size.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Target {
        CameraPosition apply(GoogleMap map);
    }

    final Target target;

    CameraUpdate(Target target) {
        this.target = target;
    }
}
