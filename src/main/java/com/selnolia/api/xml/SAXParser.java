package com.selnolia.api.xml;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * SAX parser (JAXP). Builders read the elements' qualified names.
 */
public class SAXParser {

    public XMLReader getXMLReader() throws SelnoliaParserException {
        try {
            return SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        } catch (Exception e) {
            throw new SelnoliaParserException("Can't create a SAX parser", e);
        }
    }
}
