/*
 * Reads the name and version attributes of an XML file's root element. If parsing fails, the stack
 * trace is printed and both fields stay null.
 */
package com.ralderel.installer;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;

public class ManifestHandler {

    public String name;

    public String version;

    public ManifestHandler(File file) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            // DOM returns an empty string, not null, for a missing attribute.
            name = root.getAttribute("name");
            version = root.getAttribute("version");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
