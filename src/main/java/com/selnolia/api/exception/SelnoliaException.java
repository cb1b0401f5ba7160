/*
 * Checked base exception whose four constructors pass an optional message and an optional cause
 * straight to Exception; ConverterException and ObjMgrException use the message-and-cause form.
 */
package com.selnolia.api.exception;

/**
 * Base class of the library's checked exceptions.
 */
public class SelnoliaException extends Exception {

    public SelnoliaException() {
        super();
    }

    public SelnoliaException(Exception ex) {
        super(ex);
    }

    public SelnoliaException(String msg) {
        super(msg);
    }

    public SelnoliaException(String msg, Exception ex) {
        super(msg, ex);
    }
}
