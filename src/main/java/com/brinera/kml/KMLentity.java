/*
 * Shared base for KML folders, points and polygons: holds the name, the description and
 * ExtendedData values read from an element's direct children, plus the number format subclasses
 * use to parse coordinates. Lookups go through findChildElement, which checks only direct
 * children. getChildText turns a missing element, or a null container, into an empty string.
 */
package com.brinera.kml;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class KMLentity {
    public  String name, description;
    private HashMap<String, String> extendedData = new HashMap<>();
    /**
     * Locale.US fixes '.' as the decimal separator, so coordinates parse the same on devices whose
     * locale uses a comma.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

    /**
     * Empty strings rather than null, so subclasses' toKml omits both tags.
     */
    public KMLentity() {
        this.name = "";
        this.description = "";
    }

    public KMLentity(Element element){
        this.name=getChildText(element, "name");
        this.description=getChildText(element, "description");

        try {
            Node extendedDataNode = findChildElement(element, "ExtendedData");
            // Each element child's name attribute becomes the key and the text of its value child
            // the value; a repeated name keeps the later value. If a Data element lacks a name
            // attribute, the resulting exception ends the loop, and only entries read before it
            // are kept.
            if (extendedDataNode != null) {
                NodeList dataChildren = extendedDataNode.getChildNodes();
                for (int i = 0; i < dataChildren.getLength(); i++) {
                    Node data = dataChildren.item(i);
                    if (data.getNodeType() == Node.ELEMENT_NODE)
                        extendedData.put(
                                data.getAttributes().getNamedItem("name").getNodeValue(),
                                getChildText((Element) data, "value"));
                }
            }
        }
        catch (Exception ignore) { /* Abort if not exists */ }
    }

    public String getExtendedValue(String name)
    {
        if (extendedData.containsKey(name)) {
            return extendedData.get(name);
        }
        return "";
    }

    public Element findChildElement(Element container, String tagName) {
        if (container == null) {
            return null;
        }

        NodeList children = container.getChildNodes();

        for(int i=0; i < children.getLength(); i++){
            Node node = children.item(i);

            String nodeName = node.getNodeName();

            if(nodeName.equalsIgnoreCase(tagName)){
                return (Element) children.item(i);
            }
        }
        return null;
    }

    public String getChildText(Element container, String tagName){
        Element child = findChildElement(container, tagName);
        if (child != null) {
            return child.getTextContent();
        } else {
            return "";
        }
    }

    public String toString(){
        return String.format(this.getClass().getName() +
                " name: %s, description: %s", this.name, this.description);
    }
}
