package com.selnolia.api.msgService;

import com.selnolia.api.exception.SelnoliaException;

/**
 * Message service exception class.
 */
public class MsgServiceException extends SelnoliaException {

    /**
     * Every constructor only passes its arguments to SelnoliaException; this class adds no state
     * and lets callers catch message service failures by type.
     */
    public MsgServiceException() {
        super();
    }

    /**
     * Constructor for exceptions with embedded sub-exceptions.
     * @param ex The embedded sub-exception.
     */
    public MsgServiceException(Exception ex) {
        super(ex);
    }

    /**
     * Constructor with message string.
     * @param msg The exception message.
     */
    public MsgServiceException(String msg) {
        super(msg);
    }

    /**
     * Constructor with message string and embedded sub-exception.
     * @param msg The exception message.
     * @param ex The embedded sub-exception.
     */
    public MsgServiceException(String msg, Exception ex) {
        super(msg, ex);
    }
}
