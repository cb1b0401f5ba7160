/*
 * Checked exception for a failed conversion, carrying a message and its cause.
 */
package com.selnolia.api.converter;

import com.selnolia.api.exception.SelnoliaException;

/**
 * message converter exception class.
 */
public class ConverterException extends SelnoliaException {

    public ConverterException(String msg, Exception ex) {
        super(msg, ex);
    }
}
