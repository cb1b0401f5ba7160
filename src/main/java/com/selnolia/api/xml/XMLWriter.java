package com.selnolia.api.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The writer that beans print their XML into. DataWriter implements it over
 * com.megginson.sax.DataWriter, whose methods these are.
 */
public interface XMLWriter {
    public void startElement(String localName) throws SAXException;

    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException;

    public void endElement(String localName) throws SAXException;

    public void dataElement(String localName, String content) throws SAXException;

    public void dataElement(String uri, String localName, String qName, Attributes atts,
        String content) throws SAXException;
}
