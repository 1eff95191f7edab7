/*
 * Holds one KML placemark point as a LatLng, parsed from the first coordinate pair of the
 * placemark's direct Point child, and writes it back as a Placemark element.
 */
package com.brinera.kml;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Point extends KMLentity {
    public LatLng location;

    public Point() {}

    public Point(Element element){
        super(element);

        // KML orders values as longitude,latitude[,altitude]: for " -122.08,37.42,0" the split
        // gives [" -122.08", "37.42", "0"], so index 1 is latitude and index 0 longitude after
        // trimming. With no direct Point child the text is "" and index 1 throws.
        String coords=getChildText(findChildElement(element,"Point"), "coordinates");
        String[] coordarray=coords.split(",");

        try {
            this.location=new LatLng(
                    decimalFormat.parse(coordarray[1].trim()).doubleValue(),
                    decimalFormat.parse(coordarray[0].trim()).doubleValue());
        } catch (ParseException | ArrayIndexOutOfBoundsException e) {
            // On a parse error, or with no coordinate pair, location stays null.
            e.printStackTrace();
        }
    }

    public Element toKml(Document doc) {
        Element root = doc.createElement("Placemark");
        Node name, description, point, drawOrder, coordinates;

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

        point = doc.createElement("Point");
        root.appendChild(point);

        drawOrder = doc.createElement("gx:drawOrder");
        drawOrder.appendChild(doc.createTextNode("1"));
        point.appendChild(drawOrder);

        coordinates = doc.createElement("coordinates");
        // Writes longitude first, matching the order read above, with altitude fixed at 0.
        coordinates.setTextContent(String.format("%1$s,%2$s,%3$s", this.location.longitude, this.location.latitude, "0"));
        point.appendChild(coordinates);

        return root;
    }
}
