/*
 * Checked exception for a class that can't be found or instantiated, carrying its cause.
 */
package com.selnolia.api.objmgr;

import com.selnolia.api.exception.SelnoliaException;

/**
 * object manager exception class.
 */
public class ObjMgrException extends SelnoliaException {

    public ObjMgrException(String msg, Exception ex) {
        super(msg, ex);
    }
}
