package com.selnolia.api.xml;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.SAXException;

/**
 * Indenting XML writer (com.megginson.sax.DataWriter). A data element with null content is left
 * out, and endDocument flushes the output.
 */
public class DataWriter extends com.megginson.sax.DataWriter implements XMLWriter {

    public DataWriter(Writer w) {
        super(w);
    }

    public void dataElement(String localName, String content) throws SAXException {
        if (content != null) {
            super.dataElement(localName, content);
        }
    }

    public void endDocument() throws SAXException {
        super.endDocument();
        try {
            flush();
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }
}
