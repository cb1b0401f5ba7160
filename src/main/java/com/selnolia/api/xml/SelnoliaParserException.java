/*
 * Raised by the XML parser helpers, with a message and the exception that caused it.
 */
package com.selnolia.api.xml;

import com.selnolia.api.exception.SelnoliaException;

/**
 * XML parser exception class.
 */
public class SelnoliaParserException extends SelnoliaException {

    public SelnoliaParserException(String msg, Exception ex) {
        super(msg, ex);
    }
}
