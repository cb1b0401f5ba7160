package com.selnolia.api.dataservices;

import com.selnolia.api.xml.XMLWriter;

import org.xml.sax.SAXException;

/**
 * A data bean that messages carry as a business object.
 */
public interface IData {
    /**
     * Writes this bean as one XML element.
     */
    public void printXML(XMLWriter xw) throws SAXException;
}
