package com.selnolia.api.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DOM helpers.
 */
public class XMLUtils {

    private XMLUtils() {
    }

    public static String DOMtoString(Document doc) {
        return DOMSerializer.DOMtoString(doc);
    }

    /**
     * Text of the first element of that name, or null when there is none.
     */
    public static String getValue(Document doc, String tagName) {
        NodeList nl = doc.getElementsByTagName(tagName);
        return (nl.getLength() == 0) ? null : getElementText((Element) nl.item(0));
    }

    public static String getElementText(Element e) {
        return e.getTextContent().trim();
    }

    /**
     * Element text with &amp;, &lt; and &gt; escaped; null gives "".
     */
    public static String escape(Object value) {
        return (value == null) ? "" : value.toString().replace("&", "&amp;")
            .replace("<", "&lt;").replace(">", "&gt;");
    }
}
