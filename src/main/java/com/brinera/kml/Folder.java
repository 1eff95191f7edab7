/*
 * Builds a tree of KML folders from a DOM element and writes it back out. The constructor reads
 * the element's direct children, recursing into nested Folder elements and sorting each Placemark
 * into points or polygons. toKml later emits the same tree, and getDepth measures how deep it
 * nests.
 */
package com.brinera.kml;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Folder extends KMLentity {
    public ArrayList<Folder> folders = new ArrayList<Folder>();
    public ArrayList<Point> points = new ArrayList<Point>();
    public ArrayList<Polygon> polygons = new ArrayList<Polygon>();

    public Folder() {}

    public Folder(Element container) {
        super(container);

        NodeList children = container.getChildNodes();
        for(int i=0; i < children.getLength(); i++){
            Folder folder;
            Point point;
            Polygon polygon;
            Node node = children.item(i);

            String nodeName = node.getNodeName();
            // Node names are compared ignoring case; text and comment nodes have names like #text,
            // so they fall through and are skipped.
            if(nodeName.equalsIgnoreCase("Folder")){
                folder=new Folder((Element)children.item(i));
                folders.add(folder);
            }else if(nodeName.equalsIgnoreCase("Placemark")){
                // A Placemark with any Point descendant becomes a Point, even if it also holds a
                // Polygon; one with neither is dropped.
                if(((Element)children.item(i)).getElementsByTagName("Point").getLength()>0){
                    point=new Point((Element)children.item(i));
                    points.add(point);
                }else if(((Element)children.item(i)).getElementsByTagName("Polygon").getLength()>0){
                    polygon=new Polygon((Element)children.item(i));
                    polygons.add(polygon);
                }
            }
        }
    }

    /**
     * A leaf folder returns 1; a folder whose child holds one more folder returns 3, since each
     * level adds one to its deepest child.
     */
    public int getDepth() {
        int depth=0;
        for(Folder f:folders){
            depth=Math.max(depth, f.getDepth());
        }
        return depth+1;
    }

    public Element toKml(Document doc) {
        Element root = doc.createElement("Folder");
        Node name, description;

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

        // Children are written grouped by kind, subfolders first, so their interleaving in the
        // source is not kept.
        for(Folder folder : folders){
            root.appendChild(folder.toKml(doc));
        }
        for (Point point : points) {
            root.appendChild(point.toKml(doc));
        }
        for (Polygon polygon : polygons) {
            root.appendChild(polygon.toKml(doc));
        }

        return root;
    }
}
