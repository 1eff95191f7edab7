/*
 * Stand-in for com.google.android.gms.maps.model.Polygon of play-services-maps (see MapFragment):
 * a polygon on the stand-in GoogleMap, keeping its points and fill colour.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final GoogleMap map;
    private List<LatLng> points;
    private final int fillColor;

    /** Made by GoogleMap.addPolygon. */
    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
        this.fillColor = options.getFillColor();
    }

    /** The points are copied, as the real map does, so later changes to the list don't show. */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getFillColor() {
        return fillColor;
    }

    public void remove() {
        map.getPolygons().remove(this);
    }
}
