/*
 * Holds a DOM element and writes it back out through XMLWriter, recursing into child elements.
 * Every attribute is copied as CDATA. A leaf element becomes one data element with its text, and
 * any other element becomes a start tag, its children and an end tag.
 */
package com.selnolia.api.dataservices;

import com.selnolia.api.xml.XMLWriter;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Generic data bean that holds a business object element as it came, and prints it back out.
 */
public class XMLBean implements IData {
    private Element element;

    public XMLBean(Element element) {
        this.element = element;
    }

    public void printXML(XMLWriter xw) throws SAXException {
        printElement(element, xw);
    }

    private static void printElement(Element e, XMLWriter xw) throws SAXException {
        String name = e.getTagName();
        AttributesImpl atts = new AttributesImpl();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            atts.addAttribute("", a.getNodeName(), a.getNodeName(), "CDATA", a.getNodeValue());
        }
        Node child = e.getFirstChild();
        // Only the first child decides the form: with text or no child, for example <Qty>5</Qty>,
        // the element is written as dataElement Qty with "5", and an empty element is written with
        // text "".
        if (!(child instanceof Element)) {
            xw.dataElement("", name, name, atts, e.getTextContent());
            return;
        }
        xw.startElement("", name, name, atts);
        for (; child != null; child = child.getNextSibling()) {
            printElement((Element) child, xw);
        }
        xw.endElement(name);
    }
}
