/*
 * Rebuilds one dispatched element and its subtree as a DOM tree from the SAX events that
 * SAXDispatchHandler forwards. The DOM document is created on the first start event, and the first
 * element becomes the root. current tracks the open element, so each start appends a child to it
 * and each end moves back to its parent. getContentModel wraps the root in an XMLBean.
 */
package com.selnolia.api.dataservices;

import com.selnolia.api.xml.SAXDispatchHandler;
import com.selnolia.api.xml.SelnoliaParserException;
import com.selnolia.api.xml.XMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a generic IData (XMLBean) from one business object element: its name, attributes, text
 * and child elements.
 */
public class IXMLBeanBuilder extends SAXDispatchHandler {
    private Document doc;
    private Element root;
    private Element current;

    public void handleStartElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
        if (doc == null) {
            try {
                doc = new XMLParser().newDocument();
            } catch (SelnoliaParserException e) {
                throw new SAXException(e);
            }
        }
        Element e = doc.createElement(qName);
        for (int i = 0; i < atts.getLength(); i++) {
            e.setAttribute(atts.getQName(i), atts.getValue(i));
        }
        if (current == null) {
            root = e;
        } else {
            current.appendChild(e);
        }
        current = e;
    }

    /**
     * An element without child elements keeps its text.
     */
    public void handleEndElement(String uri, String localName, String qName) {
        // Text is set only on an element with no children, for example <Qty> 5 </Qty> gets "5"
        // because getTextValue is trimmed; an element with child elements keeps none of its own
        // text.
        if (!current.hasChildNodes() && getTextValue().length() > 0) {
            current.setTextContent(getTextValue());
        }
        Node parent = current.getParentNode();
        // The root is never appended to the DOM document, so its parent is null and current goes
        // back to null when the root ends.
        current = (parent instanceof Element) ? (Element) parent : null;
    }

    public Object getContentModel() {
        return new XMLBean(root);
    }
}
