package com.brinera.kml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Parses a KML stream into folder, which stays null when reading or parsing fails.
 */
public class KMLparser {
    public Folder folder = null;

    public KMLparser(InputStream kmlStream) {
        {
            // parse the XML file with W3C DOM parser
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                    .newInstance();
            try {
                // keep external entities out of the parsed document
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException ignore) {
                // the platform parser does not support these features
            }
            DocumentBuilder dBuilder;
            Document doc;
            Node container;


            try {
                dBuilder = dbFactory.newDocumentBuilder();
                doc = dBuilder.parse(kmlStream);

                // Only the first Document element under the root is used, and the folder is built
                // from its children. Without a Document, folder stays null.
                container = doc.getDocumentElement().getElementsByTagName("Document").item(0);
                if (container != null)
                    folder = new Folder((Element) container);
            } catch (IOException | ParserConfigurationException | SAXException | IllegalArgumentException e) {
                // Errors are printed, not rethrown, so callers must check folder for null.
                e.printStackTrace();
            }
        }

    }
}
