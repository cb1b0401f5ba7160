/*
 * Runs one XSLT transform over a DOM message document. The constructor fixes the stylesheet URL,
 * then setSource and one of the setTarget overloads must be called before convert. The target is
 * either a byte stream or a DOM document, and the last setTarget call replaces any earlier one.
 * Each convert call builds a new transformer from the stylesheet.
 */
package com.selnolia.api.converter;

import java.io.OutputStream;
import java.net.URL;

import javax.xml.transform.Result;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Converts a message document with one XSLT stylesheet, into a stream or a document.
 */
public class Converter {
    private URL stylesheet;
    private Document source;
    private Result target;

    public Converter(URL stylesheet) {
        this.stylesheet = stylesheet;
    }

    public void setSource(Document source) {
        this.source = source;
    }

    public void setTarget(OutputStream out) {
        target = new StreamResult(out);
    }

    /**
     * The converted message is written into this (empty) document.
     */
    public void setTarget(Document doc) {
        target = new DOMResult(doc);
    }

    public void convert() throws ConverterException {
        try {
            TransformerFactory.newInstance()
                .newTransformer(new StreamSource(stylesheet.toString()))
                .transform(new DOMSource(source), target);
        } catch (Exception e) {
            // Every failure, from the factory, the stylesheet compile or the transform itself, is
            // wrapped with the stylesheet URL in the message.
            throw new ConverterException("Error converting with [" + stylesheet + "]", e);
        }
    }
}
