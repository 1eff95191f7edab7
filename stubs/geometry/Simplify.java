/*
 * Stand-in for the line simplification the boundary screen (TerritoriConfini) was built with,
 * which is not served: Douglas-Peucker simplification of a list of points, handed to JTS
 * (org.locationtech.jts:jts-core). The tolerance is in degrees, latitude and longitude taken as
 * plain planar coordinates.
 */
package geometry;

import com.google.android.gms.maps.model.LatLng;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.simplify.DouglasPeuckerSimplifier;

import java.util.ArrayList;

public final class Simplify {
    private Simplify() {
    }

    /** Fewer than three points come back unchanged (as a new list). */
    public static ArrayList<LatLng> simplify(ArrayList<LatLng> points, double tolerance) {
        if (points.size() < 3) {
            return new ArrayList<>(points);
        }
        Coordinate[] coordinates = new Coordinate[points.size()];
        for (int i = 0; i < coordinates.length; i++) {
            coordinates[i] = new Coordinate(points.get(i).latitude, points.get(i).longitude);
        }
        ArrayList<LatLng> simplified = new ArrayList<>();
        for (Coordinate c : DouglasPeuckerSimplifier.simplify(new GeometryFactory().createLineString(coordinates), tolerance).getCoordinates()) {
            simplified.add(new LatLng(c.x, c.y));
        }
        return simplified;
    }
}
