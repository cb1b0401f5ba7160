/*
 * Builds DOM documents with a new namespace-aware JAXP DocumentBuilder on each call. It can parse
 * a stream or create an empty document. A failure to create the builder, or to parse, is rethrown
 * as SelnoliaParserException with the original exception attached.
 */
package com.selnolia.api.xml;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Namespace-aware DOM parser (JAXP).
 */
public class XMLParser {

    public Document parse(InputStream in) throws SelnoliaParserException {
        DocumentBuilder db = getDocumentBuilder();
        try {
            return db.parse(in);
        } catch (Exception e) {
            throw new SelnoliaParserException("Error parsing XML document", e);
        }
    }

    public Document newDocument() throws SelnoliaParserException {
        return getDocumentBuilder().newDocument();
    }

    private DocumentBuilder getDocumentBuilder() throws SelnoliaParserException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Without this, parsed nodes give null for getNamespaceURI and getLocalName.
        dbf.setNamespaceAware(true);
        try {
            return dbf.newDocumentBuilder();
        } catch (Exception e) {
            throw new SelnoliaParserException("Can't create a DOM parser", e);
        }
    }
}
