/*
 * Raw list of Error objects that printXML writes as an Errors element holding each entry's Error
 * element, in list order.
 */
package com.selnolia.api.msgService;

import com.selnolia.api.xml.XMLWriter;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * The list of errors of an error reply.
 */
public class Errors extends ArrayList {

    public Errors() {
    }

    public Errors(Error error) {
        add(error);
    }

    public void printXML(XMLWriter xw) throws SAXException {
        xw.startElement("Errors");
        // Every item must be an Error; any other object makes the cast below throw
        // ClassCastException.
        Iterator it = iterator();
        while (it.hasNext()) {
            ((Error) it.next()).printXML(xw);
        }
        xw.endElement("Errors");
    }
}
