/*
 * Stand-in for the GPC-style polygon clipping library the boundary screen (TerritoriConfini) was
 * built with, which is not served: a polygon made point by point, its union and difference with
 * another, the inner polygons (outer rings and holes) of such a result, area and points. The
 * clipping is handed to JTS (org.locationtech.jts:jts-core). Coordinates are plain planar x/y.
 */
package geometry;

import org.locationtech.jts.algorithm.Area;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.util.GeometryFixer;

import java.util.ArrayList;
import java.util.Arrays;

public class Poly {
    static final GeometryFactory FACTORY = new GeometryFactory();

    /** The points of a polygon made point by point, not closed. */
    private final ArrayList<Coordinate> points = new ArrayList<>();
    /** The outcome of a union or difference; null for a polygon made point by point. */
    private Geometry result;
    /** Each ring of the outcome, outer rings and holes, as a polygon made point by point. */
    private final ArrayList<Poly> innerPolys = new ArrayList<>();

    public Poly() {
    }

    private Poly(Geometry result) {
        this.result = result;
        for (int i = 0; i < result.getNumGeometries(); i++) {
            if (result.getGeometryN(i) instanceof Polygon && !result.getGeometryN(i).isEmpty()) {
                Polygon polygon = (Polygon) result.getGeometryN(i);
                innerPolys.add(ringPoly(polygon.getExteriorRing()));
                for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
                    innerPolys.add(ringPoly(polygon.getInteriorRingN(j)));
                }
            }
        }
    }

    private static Poly ringPoly(LineString ring) {
        Poly poly = new Poly();
        Coordinate[] coordinates = ring.getCoordinates();
        // A ring repeats its first point at the end; the Poly keeps each vertex once.
        poly.points.addAll(Arrays.asList(coordinates).subList(0, Math.max(0, coordinates.length - 1)));
        return poly;
    }

    public void add(double x, double y) {
        points.add(new Coordinate(x, y));
    }

    public Poly union(Poly other) {
        return new Poly(toGeometry().union(other.toGeometry()));
    }

    public Poly difference(Poly other) {
        return new Poly(toGeometry().difference(other.toGeometry()));
    }

    public int getNumInnerPoly() {
        if (result == null) {
            return points.isEmpty() ? 0 : 1;
        }
        return innerPolys.size();
    }

    public Poly getInnerPoly(int index) {
        return result == null ? this : innerPolys.get(index);
    }

    /** Unsigned area; an outcome's holes are taken off its outer rings. */
    public double getArea() {
        if (result != null) {
            return result.getArea();
        }
        return points.size() < 3 ? 0 : Area.ofRing(closedRing());
    }

    /** The points of the polygon, or of the first inner polygon of an outcome. */
    public int getNumPoints() {
        return vertices().size();
    }

    public double getX(int index) {
        return vertices().get(index).x;
    }

    public double getY(int index) {
        return vertices().get(index).y;
    }

    private ArrayList<Coordinate> vertices() {
        if (result == null) {
            return points;
        }
        return innerPolys.isEmpty() ? new ArrayList<>() : innerPolys.get(0).points;
    }

    private Coordinate[] closedRing() {
        Coordinate[] ring = points.toArray(new Coordinate[points.size() + 1]);
        ring[points.size()] = points.get(0).copy();
        return ring;
    }

    /** Fewer than three points make an empty polygon; a self-crossing outline is made valid first. */
    private Geometry toGeometry() {
        if (result != null) {
            return result;
        }
        if (points.size() < 3) {
            return FACTORY.createPolygon();
        }
        return GeometryFixer.fix(FACTORY.createPolygon(closedRing()));
    }
}
