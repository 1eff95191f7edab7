/*
 * Holds a KML polygon's outer ring as a list of LatLng vertices and writes it back as a styled
 * Placemark. The constructor finds the Polygon element as a direct child of the placemark or
 * inside its MultiGeometry. It then reads outerBoundaryIs/LinearRing/coordinates and extracts
 * every longitude,latitude pair with a regular expression; inner boundaries are not read.
 */
package com.brinera.kml;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Polygon extends KMLentity {
    public ArrayList<LatLng> vertices;

    public Polygon() {
        vertices = new ArrayList<>();
    }

    public Polygon(Element element){
        super(element);

        vertices = new ArrayList<>();

        Element polygonElement = findChildElement(element, "Polygon");
        // Only the first Polygon in a MultiGeometry is used. If neither path finds one, the null
        // element passes through findChildElement and getChildText to give "", leaving vertices
        // empty.
        if (polygonElement == null)
            polygonElement = findChildElement(findChildElement(element, "MultiGeometry"), "Polygon");

        String coordinates = getChildText(
                findChildElement(
                        findChildElement(polygonElement, "outerBoundaryIs"),
                        "LinearRing"),
                "coordinates");

        Matcher matcher = coordinatePattern.matcher(coordinates);

        // Each match is one "lon,lat" pair; a trailing altitude is skipped because no comma
        // follows it. For "-122.08,37.42,0 -122.09,37.43,0" the loop adds (37.42, -122.08) and
        // (37.43, -122.09).
        while (matcher.find()) {
            try {
                vertices.add(new LatLng(
                        decimalFormat.parse(matcher.group(2)).doubleValue(),
                        decimalFormat.parse(matcher.group(1)).doubleValue()));
            } catch (ParseException e) {
                // A pair that fails to parse is skipped, and the remaining pairs are still read.
                e.printStackTrace();
            }
        }
    }

    private static final Pattern coordinatePattern =
            Pattern.compile( "(-?[0-9]+\\.?[0-9]*)\\s*,\\s*(-?[0-9]+\\.?[0-9]*)");

    public Element toKml(Document doc) {
        Element root = doc.createElement("Placemark");
        Node name, styleUrl, description, polygon, tesselate, outerBoundaryIs, linearRing, coordinates;

        if (this.name != null && !this.name.isEmpty()) {
            name = doc.createElement("name");
            name.setTextContent(this.name);
            root.appendChild(name);
        }

        if (this.description != null && !this.description.isEmpty()) {
            description = doc.createElement("description");
            description.setTextContent(this.description);
            root.appendChild(description);
        }

        // Every polygon refers to the same style id, #polygon_style; no style element is written
        // here.
        styleUrl = doc.createElement("styleUrl");
        styleUrl.setTextContent("#polygon_style");
        root.appendChild(styleUrl);

        polygon = doc.createElement("Polygon");
        root.appendChild(polygon);

        tesselate = doc.createElement("tessellate");
        tesselate.setTextContent("1");
        polygon.appendChild(tesselate);

        outerBoundaryIs = doc.createElement("outerBoundaryIs");
        polygon.appendChild(outerBoundaryIs);

        linearRing = doc.createElement("LinearRing");
        outerBoundaryIs.appendChild(linearRing);

        coordinates = doc.createElement("coordinates");
        linearRing.appendChild(coordinates);

        StringBuilder coordinateStr = new StringBuilder();
        // Each vertex becomes "lon,lat,0 " with a trailing space, so two vertices give
        // "-122.08,37.42,0 -122.09,37.43,0 ".
        for (LatLng vertex : vertices) {
            coordinateStr.append(String.format("%1$s,%2$s,%3$s ", vertex.longitude, vertex.latitude, "0"));
        }

        coordinates.setTextContent(coordinateStr.toString());

        return root;
    }
}
